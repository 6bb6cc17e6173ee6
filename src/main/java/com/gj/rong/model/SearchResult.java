package com.gj.rong.model;

/**
 * A hit of the conversation search (ChatContract); its members come with the screens that use it.
 */
public class SearchResult {
}
