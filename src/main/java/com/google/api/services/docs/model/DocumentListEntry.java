package com.google.api.services.docs.model;

/**
 * Document-specific entry.
 * 
 */
public class DocumentListEntry extends Entry {
}
