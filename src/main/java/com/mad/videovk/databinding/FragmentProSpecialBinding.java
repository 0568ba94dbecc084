/*
 * Wraps the special offer layout in typed fields: inflate builds it, bind checks each required
 * view under the scroll root, and the private constructor stores them. A missing id ends bind with
 * a NullPointerException naming it, so no binding exists with a null field.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.mad.videovk.R;

/**
 * Special offer screen: icon, price texts, the buy button and two link buttons.
 */
public final class FragmentProSpecialBinding implements ViewBinding {
  /**
   * Typed ScrollView because bind casts the root to it; getRoot returns it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView detailText;

  /**
   * Fields follow lookup order, not button number: third_button is checked before first_button and
   * second_button.
   */
  @NonNull
  public final MaterialButton thirdButton;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  private FragmentProSpecialBinding(@NonNull ScrollView rootView, @NonNull ImageView imageView,
      @NonNull TextView priceText, @NonNull TextView detailText, @NonNull MaterialButton thirdButton,
      @NonNull TextView footerText, @NonNull MaterialButton firstButton,
      @NonNull MaterialButton secondButton) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.priceText = priceText;
    this.detailText = detailText;
    this.thirdButton = thirdButton;
    this.footerText = footerText;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProSpecialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation, so parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.fragment_pro_special, parent, false);
    // Attached only on request; otherwise the caller adds the returned root itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the root's descendants for each id; the root must be a ScrollView for the final cast.
   */
  @NonNull
  public static FragmentProSpecialBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // Leaving by break skips the return below and keeps the failed id in id.
    missingId: {
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.detail_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // If third_button and first_button are both absent, the message names third_button, the one
      // looked up first.
      id = R.id.third_button;
      MaterialButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.first_button;
      MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.second_button;
      MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here even after every lookup succeeded.
      return new FragmentProSpecialBinding((ScrollView) rootView, imageView, priceText, detailText,
          thirdButton, footerText, firstButton, secondButton);
    }
    // Resolves the id to a name like com.mad.videovk:id/first_button, so the message says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
