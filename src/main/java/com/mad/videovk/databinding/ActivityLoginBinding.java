/*
 * View binding for the activity_login layout. inflate builds the view tree and passes it to bind,
 * which looks up four child views by id and stores them in final fields. The constructor is
 * private, so instances come only from inflate or bind. If a view is missing, bind throws a
 * NullPointerException that names the first missing id in lookup order.
 */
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

public final class ActivityLoginBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView title;

  public final FrameLayout fragmentContainer;

  public final ImageView secondImage;

  public final MaterialButton submitButton;

  private ActivityLoginBinding(RelativeLayout rootView, TextView title,
      FrameLayout fragmentContainer, ImageView secondImage,
      MaterialButton submitButton) {
    this.rootView = rootView;
    this.title = title;
    this.fragmentContainer = fragmentContainer;
    this.secondImage = secondImage;
    this.submitButton = submitButton;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root is never attached and gets no layout params from a
   * parent.
   */
  public static ActivityLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater does not attach, then adds the root by hand only when asked;
    // with attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLoginBinding bind(View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // Lookups run in this order, so if both title and fragmentContainer are missing, the message
    // names title.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivityLoginBinding((RelativeLayout) rootView, title, fragmentContainer,
          secondImage, submitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
