package com.google.ads;

/**
 * Stand-in for the ad service's request (the ad SDK is not served): it carries nothing, since no
 * ad is fetched.
 */
public class AdRequest {
}
