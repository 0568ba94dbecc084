/*
 * Wraps the search layout in typed fields so the search screen never calls findViewById itself.
 * inflate inflates without attaching, optionally adds the root to the parent and then calls bind.
 * bind looks up the eight required views in a fixed order and passes them to the private
 * constructor. The first view not found aborts bind with a NullPointerException carrying its
 * resource name.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mad.videovk.R;

/**
 * Search screen: a search row with back, clear and filter buttons above the result list.
 */
public final class FragmentSearchBinding implements ViewBinding {
  /**
   * Typed LinearLayout, matching the cast in bind; exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton searchBackButton;

  /**
   * The layout must declare this id with this widget type; a different class fails with
   * ClassCastException in bind, not at the null check.
   */
  @NonNull
  public final AutoCompleteTextView searchInput;

  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final ImageButton filterButton;

  @NonNull
  public final RelativeLayout frameView;

  /**
   * R.id.progressBar is the same constant the pro offer and video list bindings use; lookups stay
   * within this root.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private; only bind calls it, with arguments already checked for null.
   */
  private FragmentSearchBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton searchBackButton, @NonNull AutoCompleteTextView searchInput,
      @NonNull ImageButton clearButton, @NonNull ImageButton filterButton,
      @NonNull RelativeLayout frameView, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.searchBackButton = searchBackButton;
    this.searchInput = searchInput;
    this.clearButton = clearButton;
    this.filterButton = filterButton;
    this.frameView = frameView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation, so parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Validation happens in bind, so a layout missing any of these ids fails at inflate.
    return bind(root);
  }

  /**
   * Each id is searched among the root's descendants; the root's own id is never a candidate.
   */
  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // A break leaves id set to the lookup that failed; the return inside the block is the only way
    // out on success.
    missingId: {
      id = R.id.search_back_button;
      ImageButton searchBackButton = ViewBindings.findChildViewById(rootView, id);
      if (searchBackButton == null) {
        break missingId;
      }

      id = R.id.search_input;
      AutoCompleteTextView searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.clear_button;
      ImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.filter_button;
      ImageButton filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.frame_view;
      RelativeLayout frameView = ViewBindings.findChildViewById(rootView, id);
      if (frameView == null) {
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

      // swipe_refresh is looked up after recycler_view, so when both are absent the message names
      // com.mad.videovk:id/recycler_view.
      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Needs a LinearLayout root; any other type throws ClassCastException after all lookups
      // pass.
      return new FragmentSearchBinding((LinearLayout) rootView, searchBackButton, searchInput,
          clearButton, filterButton, frameView, progressBar, recyclerView, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException rather than a null result, so callers never receive a partly bound
    // screen.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
