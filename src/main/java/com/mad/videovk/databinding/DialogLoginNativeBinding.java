/*
 * Binds eight child views of the dialog_login_native layout under a FrameLayout root: two
 * MaterialButtons, three TextInputEditTexts, two TextViews and an ImageView. Only the
 * three-argument inflate exists here, so callers always pass a parent choice and an attach flag.
 * That inflate hands the tree to bind. bind looks the views up in a fixed order and throws a
 * NullPointerException naming the first absent id, so a returned binding has all eight fields set.
 */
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

public final class DialogLoginNativeBinding implements ViewBinding {
  public final MaterialButton cancelLoginButton;

  public final TextInputEditText emailEditText;

  public final TextInputEditText passwordEditText;

  public final TextInputEditText codeEditText;

  public final TextView hintText;

  public final ImageView firstImage;

  public final MaterialButton submitButton;

  public final TextView firstText;

  private final FrameLayout rootView;

  /**
   * Private, so bind is the only way to build an instance; it stores the views without rechecking
   * them, as bind has already rejected nulls.
   */
  private DialogLoginNativeBinding(FrameLayout rootView, MaterialButton cancelLoginButton,
      TextInputEditText emailEditText, TextInputEditText passwordEditText,
      TextInputEditText codeEditText, TextView hintText, ImageView firstImage,
      MaterialButton submitButton, TextView firstText) {
    this.rootView = rootView;
    this.cancelLoginButton = cancelLoginButton;
    this.emailEditText = emailEditText;
    this.passwordEditText = passwordEditText;
    this.codeEditText = codeEditText;
    this.hintText = hintText;
    this.firstImage = firstImage;
    this.submitButton = submitButton;
    this.firstText = firstText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that bind received and cast.
    return rootView;
  }

  @NonNull
  public static DialogLoginNativeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false; a non-null parent only supplies layout params for the root.
    View root = inflater.inflate(R.layout.dialog_login_native, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true. The root is added before binding,
      // so it stays in the parent even if bind then throws.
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
      MaterialButton cancelLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelLoginButton == null) {
        break missingId;
      }

      // The three text inputs are checked in the order email, password, code. For example, with
      // password_edit_text and code_edit_text both absent, the break happens at password and that
      // id is reported.
      id = R.id.email_edit_text;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.code_edit_text;
      TextInputEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.hint_text;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.first_image;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.submit_button;
      MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after all eight lookups succeed, so a wrong root type
      // shows up as ClassCastException rather than the missing-view error.
      return new DialogLoginNativeBinding((FrameLayout) rootView, cancelLoginButton,
          emailEditText, passwordEditText, codeEditText, hintText, firstImage,
          submitButton, firstText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
