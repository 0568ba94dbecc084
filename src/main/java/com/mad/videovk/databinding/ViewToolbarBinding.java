/*
 * Binds the included toolbar row, whose root view is both the binding's root and its toolbar
 * field, with no child lookups.
 */
package com.mad.videovk.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Included toolbar row; its root LinearLayout is also exposed as toolbar. It holds the
 * title_toolbar and back_button views that BaseFragment looks up by id.
 */
public final class ViewToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout toolbar;

  private ViewToolbarBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolbarBinding bind(@NonNull View rootView) {
    // There is no id lookup: the passed view is taken as the toolbar itself and throws
    // ClassCastException if it is not a LinearLayout.
    LinearLayout toolbar = (LinearLayout) rootView;

    return new ViewToolbarBinding((LinearLayout) rootView, toolbar);
  }
}
