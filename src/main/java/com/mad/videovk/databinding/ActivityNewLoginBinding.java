/*
 * View binding for the activity_new_login layout, whose root is a ScrollView. bind looks up
 * fourteen child views by id in a fixed order and stores them in final fields: a title, an email,
 * a password and a code field each paired with its TextInputLayout, a hint text, two images, the
 * submit button and three more texts. The first view not found ends the search and is reported by
 * resource name in a NullPointerException; only a complete set produces a binding. Instances come
 * only from inflate or bind, because the constructor is private.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mad.videovk.R;

public final class ActivityNewLoginBinding implements ViewBinding {
  private final ScrollView rootView;

  public final TextView title;

  /**
   * Each text field is bound twice, as the TextInputEditText and as its enclosing TextInputLayout,
   * under separate ids; both must exist in the layout or bind throws.
   */
  public final TextInputEditText emailEditText;

  public final TextInputLayout emailLayout;

  public final TextInputEditText passwordEditText;

  public final TextInputLayout passwordLayout;

  public final TextInputEditText codeEditText;

  public final TextInputLayout codeLayout;

  public final TextView hintText;

  public final ImageView firstImage;

  public final ImageView secondImage;

  public final MaterialButton submitButton;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  /**
   * Argument order must match the order bind passes them in, because many parameters share a type
   * and a swapped pair would still compile.
   */
  private ActivityNewLoginBinding(ScrollView rootView, TextView title,
      TextInputEditText emailEditText, TextInputLayout emailLayout,
      TextInputEditText passwordEditText, TextInputLayout passwordLayout,
      TextInputEditText codeEditText, TextInputLayout codeLayout,
      TextView hintText, ImageView firstImage, ImageView secondImage,
      MaterialButton submitButton, TextView firstText,
      TextView secondText, TextView thirdText) {
    this.rootView = rootView;
    this.title = title;
    this.emailEditText = emailEditText;
    this.emailLayout = emailLayout;
    this.passwordEditText = passwordEditText;
    this.passwordLayout = passwordLayout;
    this.codeEditText = codeEditText;
    this.codeLayout = codeLayout;
    this.hintText = hintText;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.submitButton = submitButton;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root is never attached and gets no layout params from a
   * parent.
   */
  public static ActivityNewLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityNewLoginBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching happens by hand after inflation, so the same bind path runs either way; with
    // attachToParent true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_new_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityNewLoginBinding bind(View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      // Same id as title in ActivityLoginBinding, and bound here under the same name.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The edit text is looked up before its layout, so if both email views are missing, the
      // message names email_edit_text.
      id = R.id.email_edit_text;
      TextInputEditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.password_edit_text;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      // The code views are required like the others, so a layout that lacks only them still fails
      // here instead of producing a partial binding.
      id = R.id.code_edit_text;
      TextInputEditText codeEditText = ViewBindings.findChildViewById(rootView, id);
      if (codeEditText == null) {
        break missingId;
      }

      id = R.id.code_layout;
      TextInputLayout codeLayout = ViewBindings.findChildViewById(rootView, id);
      if (codeLayout == null) {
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

      // Same id as secondImage in ActivityLoginBinding, and bound here under the same name.
      id = R.id.second_image;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      // Same id as submitButton in ActivityLoginBinding, and bound here under the same name.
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

      id = R.id.second_text;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.third_text;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // All fourteen lookups have passed at this point; the cast throws ClassCastException if the
      // root is not a ScrollView.
      return new ActivityNewLoginBinding((ScrollView) rootView, title, emailEditText,
          emailLayout, passwordEditText, passwordLayout, codeEditText, codeLayout, hintText,
          firstImage, secondImage, submitButton, firstText, secondText, thirdText);
    }
    // id still holds the last id assigned before the break, which is the view that was not found,
    // for example third_text when every other view is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
