package com.google.api.services.docs.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * Document list feed.
 * 
 */
public class DocumentListFeed extends Feed {

  /**
   * List of entry items.
   */
  @Key("entry")
  public List<DocumentListEntry> docs = new ArrayList<DocumentListEntry>();

}
