package com.gj.rong.model;

/**
 * A hit of the conversation search (ChatContract).
 */
public class SearchResult {
}
