package com.google.api.services.docs.model;

/**
 * Generic Atom entry.
 * 
 */
public class Entry {
}
