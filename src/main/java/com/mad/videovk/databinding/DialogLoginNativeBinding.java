package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.mad.videovk.R;

/**
 * Binding for the native login dialog. Only the three-argument inflate exists, so callers always
 * state the parent and whether to attach.
 */
public final class DialogLoginNativeBinding implements ViewBinding {
  public final MaterialButton materialButton1;

  public final TextInputEditText textInputEditText1;

  public final TextInputEditText textInputEditText2;

  public final TextInputEditText textInputEditText3;

  public final TextView textView1;

  public final ImageView imageView1;

  public final MaterialButton materialButton2;

  public final TextView textView2;

  private final FrameLayout rootView;

  /**
   * Three TextInputEditText and two MaterialButton parameters share types, so this order must
   * match the call in bind exactly. A swap compiles and mixes up the fields.
   */
  private DialogLoginNativeBinding(FrameLayout rootView, MaterialButton materialButton1,
      TextInputEditText textInputEditText1, TextInputEditText textInputEditText2,
      TextInputEditText textInputEditText3, TextView textView1, ImageView imageView1,
      MaterialButton materialButton2, TextView textView2) {
    this.rootView = rootView;
    this.materialButton1 = materialButton1;
    this.textInputEditText1 = textInputEditText1;
    this.textInputEditText2 = textInputEditText2;
    this.textInputEditText3 = textInputEditText3;
    this.textView1 = textView1;
    this.imageView1 = imageView1;
    this.materialButton2 = materialButton2;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the result the dialog layout rather than the parent. The parent still
    // supplies layout params, and attaching happens below only when requested.
    View root = inflater.inflate(R.layout.dialog_login_native, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginNativeBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.cancel_login_button;
      // The generic lookup is cast to MaterialButton on assignment. A view of another type with
      // this id throws ClassCastException instead of the missing-view message.
      MaterialButton materialButton1 = ViewBindings.findChildViewById(rootView, id);
      if (materialButton1 == null) {
        break missingId;
      }

      id = R.id.email_edit_text;
      TextInputEditText textInputEditText1 = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditText1 == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      TextInputEditText textInputEditText2 = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditText2 == null) {
        break missingId;
      }

      id = R.id.code_edit_text;
      TextInputEditText textInputEditText3 = ViewBindings.findChildViewById(rootView, id);
      if (textInputEditText3 == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.first_image;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MaterialButton materialButton2 = ViewBindings.findChildViewById(rootView, id);
      if (materialButton2 == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // rootView must be a FrameLayout. This cast runs only after all eight lookups pass.
      return new DialogLoginNativeBinding((FrameLayout) rootView, materialButton1,
          textInputEditText1, textInputEditText2, textInputEditText3, textView1, imageView1,
          materialButton2, textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
