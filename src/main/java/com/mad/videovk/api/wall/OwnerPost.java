/*
 * Plain holder of an id, a name and a photo100 string, with no Gson annotations.
 */
package com.mad.videovk.api.wall;

public class OwnerPost {
    public int id;
    public String name;
    public String photo100;
}
