/*
 * Binds a ProgressBar and a LollipopFixedWebView from the dialog_login_web layout; bind casts the
 * layout's root to FrameLayout. The single inflate passes the tree to bind, which throws a
 * NullPointerException naming the first of the two ids it cannot find.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mad.videovk.R;
import com.mad.videovk.view.LollipopFixedWebView;

public final class DialogLoginWebBinding implements ViewBinding {
  public final ProgressBar progressBar;

  public final LollipopFixedWebView webView;

  private final FrameLayout rootView;

  private DialogLoginWebBinding(FrameLayout rootView, ProgressBar progressBar,
      LollipopFixedWebView webView) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true this method adds the root itself,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_login_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginWebBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      // The lookup result is cast to LollipopFixedWebView on assignment, so a view of another
      // class under this id throws ClassCastException.
      LollipopFixedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast runs only after both views are found.
      return new DialogLoginWebBinding((FrameLayout) rootView, progressBar, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
