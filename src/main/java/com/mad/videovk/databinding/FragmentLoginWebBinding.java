/*
 * Binds the fragment_login_web layout: a RelativeLayout root with a MaterialButton, a ProgressBar
 * and a LollipopFixedWebView located by id. inflate builds the tree and passes its root to bind.
 * bind checks the three children in order and returns a binding holding them, or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mad.videovk.R;
import com.google.android.material.button.MaterialButton;
import com.mad.videovk.view.LollipopFixedWebView;

public final class FragmentLoginWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LollipopFixedWebView webView;

  private FragmentLoginWebBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull ProgressBar progressBar,
      @NonNull LollipopFixedWebView webView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.progressBar = progressBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters, but the root is not attached here. Attachment happens
    // below only when attachToParent is true and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_login_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginWebBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      // action_button is checked first, so when it and webView are both absent, only action_button
      // appears in the message.
      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      LollipopFixedWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed; a non-RelativeLayout root then
      // throws ClassCastException.
      return new FragmentLoginWebBinding((RelativeLayout) rootView, actionButton, progressBar,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
