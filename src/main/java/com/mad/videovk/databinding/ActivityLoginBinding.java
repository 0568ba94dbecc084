package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.mad.videovk.R;

/**
 * Holds the views of the login layout, each looked up once when bound.
 */
public final class ActivityLoginBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView loginTextView;

  public final FrameLayout loginFrame;

  public final ImageView loginImage;

  public final MaterialButton loginButton;

  private ActivityLoginBinding(RelativeLayout rootView, TextView loginTextView,
      FrameLayout loginFrame, ImageView loginImage,
      MaterialButton loginButton) {
    this.rootView = rootView;
    this.loginTextView = loginTextView;
    this.loginFrame = loginFrame;
    this.loginImage = loginImage;
    this.loginButton = loginButton;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated unattached and then added by hand, so parent only supplies layout params.
   * parent must be non-null when attachToParent is true.
   */
  public static ActivityLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are checked in order. The first one absent throws NullPointerException naming its
   * resource, and later ones are not looked up.
   */
  public static ActivityLoginBinding bind(View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      id = R.id.title;
      TextView loginTextView = ViewBindings.findChildViewById(rootView, id);
      if (loginTextView == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout loginFrame = ViewBindings.findChildViewById(rootView, id);
      if (loginFrame == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView loginImage = ViewBindings.findChildViewById(rootView, id);
      if (loginImage == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityLoginBinding((RelativeLayout) rootView, loginTextView, loginFrame,
          loginImage, loginButton);
    }
    // id still holds the lookup that failed, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
