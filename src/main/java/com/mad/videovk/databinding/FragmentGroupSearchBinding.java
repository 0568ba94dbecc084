/*
 * Binds the fragment_group_search layout, a RelativeLayout root with seven children found by id: a
 * FrameLayout, two ImageButtons, a ProgressBar, a RecyclerView, an AutoCompleteTextView and a
 * LinearLayout. inflate builds the tree and passes the root to bind. bind checks the children in a
 * fixed order and either returns a binding holding all of them or throws a NullPointerException
 * with the first missing id's resource name. The root is cast to RelativeLayout only at the end,
 * after every lookup has succeeded.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mad.videovk.R;

/**
 * Unlike the container of the other bindings, fragmentContainer here is a FrameLayout child found
 * by id, not the RelativeLayout root.
 */
public final class FragmentGroupSearchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageButton primaryButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageButton secondaryButton;

  @NonNull
  public final AutoCompleteTextView searchInput;

  @NonNull
  public final LinearLayout searchContainer;

  private FragmentGroupSearchBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageButton primaryButton,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull ImageButton secondaryButton, @NonNull AutoCompleteTextView searchInput,
      @NonNull LinearLayout searchContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.primaryButton = primaryButton;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.secondaryButton = secondaryButton;
    this.searchInput = searchInput;
    this.searchContainer = searchContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters while the root stays detached. It is added below only when
    // attachToParent is true, and a null parent then throws.
    View root = inflater.inflate(R.layout.fragment_group_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupSearchBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      // The lookup order sets which id is reported when several are absent: with both
      // fragmentContainer and search_input missing, the message names fragmentContainer.
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.primary_button;
      ImageButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      // These three ids match FragmentLinkVideoBinding's secondaryButton, searchInput and
      // searchContainer, as R.id.primary_button matches its primaryButton.
      ImageButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // search_input must resolve to an AutoCompleteTextView. The generic lookup result is cast to
      // the declared type, so a different widget under that id throws ClassCastException here
      // instead of breaking out.
      id = R.id.search_input;
      AutoCompleteTextView searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_container;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      // Only this line casts the root, so a non-RelativeLayout root fails with ClassCastException
      // after all seven children were found.
      return new FragmentGroupSearchBinding((RelativeLayout) rootView, fragmentContainer,
          primaryButton, progressBar, recyclerView, secondaryButton, searchInput, searchContainer);
    }
    // The int id left by the break is turned into its package-qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
