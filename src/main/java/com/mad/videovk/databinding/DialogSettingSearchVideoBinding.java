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

/**
 * Binding for the search-settings dialog: one button, two checkboxes and three spinners. All must
 * be found before an instance is built.
 */
public final class DialogSettingSearchVideoBinding implements ViewBinding {
  public final MaterialButton materialButton;

  public final MaterialCheckBox checkBox1;

  public final MaterialCheckBox checkBox2;

  public final Spinner spinner1;

  public final Spinner spinner2;

  public final Spinner spinner3;

  private final LinearLayout rootView;

  /**
   * The three spinners and the two checkboxes share types, so the argument order here and in bind
   * must match. A swap would still compile.
   */
  private DialogSettingSearchVideoBinding(LinearLayout rootView, MaterialButton materialButton,
      MaterialCheckBox checkBox1, MaterialCheckBox checkBox2, Spinner spinner1, Spinner spinner2,
      Spinner spinner3) {
    this.rootView = rootView;
    this.materialButton = materialButton;
    this.checkBox1 = checkBox1;
    this.checkBox2 = checkBox2;
    this.spinner1 = spinner1;
    this.spinner2 = spinner2;
    this.spinner3 = spinner3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingSearchVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated layout as the returned root. Attaching, when requested,
    // happens next and needs a non-null parent.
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
      id = R.id.apply_button;
      MaterialButton materialButton = ViewBindings.findChildViewById(rootView, id);
      if (materialButton == null) {
        break missingId;
      }

      id = R.id.hd_check;
      MaterialCheckBox checkBox1 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox1 == null) {
        break missingId;
      }

      id = R.id.safe_search_check;
      MaterialCheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
        break missingId;
      }

      id = R.id.date_spinner;
      Spinner spinner1 = ViewBindings.findChildViewById(rootView, id);
      if (spinner1 == null) {
        break missingId;
      }

      id = R.id.duration_spinner;
      Spinner spinner2 = ViewBindings.findChildViewById(rootView, id);
      if (spinner2 == null) {
        break missingId;
      }

      id = R.id.sort_spinner;
      Spinner spinner3 = ViewBindings.findChildViewById(rootView, id);
      if (spinner3 == null) {
        break missingId;
      }

      // rootView must be a LinearLayout. The cast happens only after all six lookups succeed, and
      // throws ClassCastException otherwise.
      return new DialogSettingSearchVideoBinding((LinearLayout) rootView, materialButton, checkBox1,
          checkBox2, spinner1, spinner2, spinner3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
