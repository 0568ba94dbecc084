/*
 * Wraps the video list layout, including the toolbar brought in by an include, in typed fields.
 * bind checks the list views first and then the toolbar root, which it wraps in its own
 * ViewToolbarBinding. An absent id stops bind with a NullPointerException naming it.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Video list screen: included toolbar, then a frame holding the swipe-refresh list and the
 * progress bar.
 */
public final class FragmentVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout frameView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * A nested binding rather than a view: the toolbar's inner views are reached through this
   * object.
   */
  @NonNull
  public final ViewToolbarBinding toolbar;

  /**
   * Private; arguments come from bind, already checked for null.
   */
  private FragmentVideoBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout frameView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull ViewToolbarBinding toolbar) {
    this.rootView = rootView;
    this.frameView = frameView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation, so parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups happen here, so a missing id fails at inflate time.
    return bind(root);
  }

  @NonNull
  public static FragmentVideoBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // A break leaves id naming the failed lookup; the return after the toolbar wrap is the only
    // exit on success.
    missingId: {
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

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Checked last, so an absent list view is reported before an absent toolbar.
      id = R.id.toolbar;
      // Found as a plain View, since only the toolbar's root is needed before wrapping it.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }
      // Any check of the toolbar's inner views happens in ViewToolbarBinding.bind, not in this
      // method.
      ViewToolbarBinding toolbar = ViewToolbarBinding.bind(toolbarView);

      // Needs a LinearLayout root; another type throws ClassCastException after every lookup
      // succeeded.
      return new FragmentVideoBinding((LinearLayout) rootView, frameView, progressBar, recyclerView,
          swipeRefresh, toolbar);
    }
    // For example com.mad.videovk:id/toolbar when the include is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
