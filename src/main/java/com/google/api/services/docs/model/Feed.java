package com.google.api.services.docs.model;

/**
 * Generic Atom feed.
 * 
 */
public class Feed {
}
