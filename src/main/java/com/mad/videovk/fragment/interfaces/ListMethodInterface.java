/*
 * Failure callbacks plus onListLoaded, which delivers a list and a boolean flag.
 */
package com.mad.videovk.fragment.interfaces;

import java.util.ArrayList;

public interface ListMethodInterface<M> extends FailedMethodInterface{
    void onListLoaded(ArrayList<M> list, boolean isOther);
}
