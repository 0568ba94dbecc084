/*
 * Binds the fragment_gruop layout: a RelativeLayout root, also exposed as container, with a
 * LinearLayout, two ImageButtons, a TextView, a ProgressBar, a RecyclerView and a
 * SwipeRefreshLayout. inflate creates the view tree and passes its root to bind. bind casts the
 * root, then looks up the seven children by id one after another, and constructs the binding only
 * when all are present. The first absent id ends the search and is reported in a
 * NullPointerException.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mad.videovk.R;

public final class FragmentGruopBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton toolbarSecondaryButton;

  @NonNull
  public final TextView titleToolbar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout toolbar;

  private FragmentGruopBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout container,
      @NonNull ImageButton backButton, @NonNull ImageButton toolbarSecondaryButton,
      @NonNull TextView titleToolbar, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.backButton = backButton;
    this.toolbarSecondaryButton = toolbarSecondaryButton;
    this.titleToolbar = titleToolbar;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGruopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout parameters but attach false. addView below attaches only
    // on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_gruop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGruopBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      // container is the root itself, cast before any lookup, so a root of another type throws
      // ClassCastException even if every child exists.
      RelativeLayout container = (RelativeLayout) rootView;

      // Each lookup stores its id first, and on a null result the break leaves that id for the
      // message. If back_button and toolbar were both missing, back_button is named.
      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.toolbar_secondary_button;
      ImageButton toolbarSecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSecondaryButton == null) {
        break missingId;
      }

      id = R.id.title_toolbar;
      TextView titleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (titleToolbar == null) {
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

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The toolbar is looked up last, so its absence is reported only when the six earlier ids
      // all resolve.
      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentGruopBinding((RelativeLayout) rootView, container, backButton,
          toolbarSecondaryButton, titleToolbar, progressBar, recyclerView, swipeRefresh, toolbar);
    }
    // getResourceName maps the stored int id to its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
