/*
 * Holds a single public query string, null until assigned.
 */
package com.mad.videovk.api;

public class Search {
    public String q;
}
