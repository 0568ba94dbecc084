/*
 * Binds the fragment_ads_container layout, whose FrameLayout root is also exposed as container, so
 * both fields hold one object. inflate builds the view tree and passes its root to bind, which
 * only checks for null and casts.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.dynamite.rTgh.zlxyGWyhV;
import com.mad.videovk.R;

public final class FragmentAdsContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private FragmentAdsContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root the parent's layout parameters. It is
    // attached below only on request, and a null parent then throws at addView.
    View root = inflater.inflate(R.layout.fragment_ads_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdsContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException(zlxyGWyhV.aMCyr);
    }

    FrameLayout container = (FrameLayout) rootView;

    return new FragmentAdsContainerBinding((FrameLayout) rootView, container);
  }
}
