/*
 * Five package-private boolean flags, serializable, each false until set.
 */
package com.mad.videovk.api;

import java.io.Serializable;

public class CatalogSettings implements Serializable {


    boolean isFeed;
    boolean isTop;
    boolean isSeries;
    boolean isOther;
    boolean isUdc;
}
