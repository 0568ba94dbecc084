/*
 * Wall video callbacks plus one for selecting a catalog item.
 */
package com.mad.videovk.fragment.interfaces;

import com.mad.videovk.api.catalog.CatalogObject;

public interface OnCatalogPositionListener extends OnWallPositionListener {
    void onCatalogItemSelected(CatalogObject catalogObject);
}
