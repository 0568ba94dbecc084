/*
 * A ViewBinding holding no views and no factories; its getRoot throws NullPointerException on
 * every call.
 */
package com.mad.videovk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CardViewVideoInfoBinding implements ViewBinding {
  @Override
  @NonNull
  public View getRoot() {
    throw new NullPointerException();
  }
}
