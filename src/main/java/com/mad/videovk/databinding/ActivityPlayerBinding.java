package com.mad.videovk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Declares no views, fields or factory methods of its own; getRoot always throws a
 * NullPointerException when called, as in the other view-less bindings.
 */
public final class ActivityPlayerBinding implements ViewBinding {
  @Override
  @NonNull
  public View getRoot() {
    throw new NullPointerException();
  }
}
