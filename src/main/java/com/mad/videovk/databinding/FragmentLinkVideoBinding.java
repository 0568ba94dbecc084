/*
 * Binds the fragment_link_video layout, a ConstraintLayout root, also exposed as container,
 * holding thirteen children found by id: two MaterialButtons, two ImageViews, two ImageButtons, a
 * ProgressBar, a RecyclerView, an AutoCompleteTextView, a TextView and three LinearLayouts.
 * inflate creates the tree and hands its root to bind, which resolves the children in a fixed
 * order and returns a binding only when none is null. The first missing id stops the search and is
 * reported through a NullPointerException with its resource name.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mad.videovk.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentLinkVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView linkFirstImage;

  @NonNull
  public final ImageView linkSecondImage;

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

  @NonNull
  public final TextView linkTitle;

  @NonNull
  public final LinearLayout firstContainer;

  @NonNull
  public final LinearLayout secondContainer;

  private FragmentLinkVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
      @NonNull ConstraintLayout container, @NonNull ImageView linkFirstImage,
      @NonNull ImageView linkSecondImage, @NonNull ImageButton primaryButton,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull ImageButton secondaryButton, @NonNull AutoCompleteTextView searchInput,
      @NonNull LinearLayout searchContainer, @NonNull TextView linkTitle,
      @NonNull LinearLayout firstContainer, @NonNull LinearLayout secondContainer) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.container = container;
    this.linkFirstImage = linkFirstImage;
    this.linkSecondImage = linkSecondImage;
    this.primaryButton = primaryButton;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.secondaryButton = secondaryButton;
    this.searchInput = searchInput;
    this.searchContainer = searchContainer;
    this.linkTitle = linkTitle;
    this.firstContainer = firstContainer;
    this.secondContainer = secondContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLinkVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent only for layout parameters. The root is attached below when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_link_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLinkVideoBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      // The two MaterialButtons are checked before anything else, so if first_button is missing
      // the message names it even when later ids are also absent.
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

      // container is the root cast to ConstraintLayout and sits between the lookups. A missing
      // first_button or second_button is reported before a wrong root type can throw
      // ClassCastException, while a wrong root type is caught before link_first_image is checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.link_first_image;
      ImageView linkFirstImage = ViewBindings.findChildViewById(rootView, id);
      if (linkFirstImage == null) {
        break missingId;
      }

      id = R.id.link_second_image;
      ImageView linkSecondImage = ViewBindings.findChildViewById(rootView, id);
      if (linkSecondImage == null) {
        break missingId;
      }

      // primary_button, secondary_button, search_input and search_container are checked in the
      // same relative order as in FragmentGroupSearchBinding, with progressBar and recycler_view
      // between them as there.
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
      ImageButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // The generic lookup casts the result to AutoCompleteTextView, so another widget type under
      // search_input throws ClassCastException rather than breaking out.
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

      // link_title and the two LinearLayout containers come last; their absence is reported only
      // once the ten earlier ids have all resolved.
      id = R.id.link_title;
      TextView linkTitle = ViewBindings.findChildViewById(rootView, id);
      if (linkTitle == null) {
        break missingId;
      }

      id = R.id.first_container;
      LinearLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstContainer == null) {
        break missingId;
      }

      id = R.id.second_container;
      LinearLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondContainer == null) {
        break missingId;
      }

      // The root is cast twice, here and as container above, and both casts yield the same
      // ConstraintLayout object.
      return new FragmentLinkVideoBinding((ConstraintLayout) rootView, firstButton, secondButton,
          container, linkFirstImage, linkSecondImage, primaryButton, progressBar, recyclerView,
          secondaryButton, searchInput, searchContainer, linkTitle, firstContainer,
          secondContainer);
    }
    // The id kept from the break becomes its package-qualified resource name in the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
