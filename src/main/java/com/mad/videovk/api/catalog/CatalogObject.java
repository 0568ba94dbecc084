/*
 * Serializable catalog entry holding an id, name, type, photo and a next string, with its videos
 * starting as an empty list.
 */
package com.mad.videovk.api.catalog;

import com.mad.videovk.api.video.VKVideo;

import java.io.Serializable;
import java.util.ArrayList;

public class CatalogObject implements Serializable {

    public String id;
    public String name;
    public String type;
    public String photo;

    public String next;
    public ArrayList<VKVideo> videos = new ArrayList<>();
}
