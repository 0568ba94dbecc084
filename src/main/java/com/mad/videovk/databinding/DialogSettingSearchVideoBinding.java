/*
 * Binds six child views of the dialog_setting_search_video layout under a LinearLayout root: one
 * MaterialButton, two MaterialCheckBoxes and three Spinners. The inflate method builds the tree
 * and passes it to bind. bind finds each view by id in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. Views are stored as found; nothing
 * here sets spinner adapters or check states.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.mad.videovk.R;

public final class DialogSettingSearchVideoBinding implements ViewBinding {
  public final MaterialButton applyButton;

  public final MaterialCheckBox hdCheck;

  public final MaterialCheckBox safeSearchCheck;

  public final Spinner dateSpinner;

  public final Spinner durationSpinner;

  public final Spinner sortSpinner;

  private final LinearLayout rootView;

  private DialogSettingSearchVideoBinding(LinearLayout rootView, MaterialButton applyButton,
      MaterialCheckBox hdCheck, MaterialCheckBox safeSearchCheck, Spinner dateSpinner,
      Spinner durationSpinner, Spinner sortSpinner) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.hdCheck = hdCheck;
    this.safeSearchCheck = safeSearchCheck;
    this.dateSpinner = dateSpinner;
    this.durationSpinner = durationSpinner;
    this.sortSpinner = sortSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingSearchVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false, so a given parent only shapes the root's layout params; the
    // explicit addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_setting_search_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingSearchVideoBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing id is reported.
    int id;
    missingId: {
      // The apply button is checked first, so a layout lacking it fails here before any check box
      // or spinner lookup.
      id = R.id.apply_button;
      MaterialButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.hd_check;
      MaterialCheckBox hdCheck = ViewBindings.findChildViewById(rootView, id);
      if (hdCheck == null) {
        break missingId;
      }

      id = R.id.safe_search_check;
      MaterialCheckBox safeSearchCheck = ViewBindings.findChildViewById(rootView, id);
      if (safeSearchCheck == null) {
        break missingId;
      }

      id = R.id.date_spinner;
      // Spinners are looked up in the order date, duration, sort; with duration_spinner and
      // sort_spinner both missing, id is R.id.duration_spinner when the break happens.
      Spinner dateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (dateSpinner == null) {
        break missingId;
      }

      id = R.id.duration_spinner;
      Spinner durationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (durationSpinner == null) {
        break missingId;
      }

      id = R.id.sort_spinner;
      Spinner sortSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sortSpinner == null) {
        break missingId;
      }

      // Casting the root to LinearLayout occurs only once all six views are found.
      return new DialogSettingSearchVideoBinding((LinearLayout) rootView, applyButton, hdCheck,
          safeSearchCheck, dateSpinner, durationSpinner, sortSpinner);
    }
    // Converts the failing id into its resource name, so the message reads as an id/ entry rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
