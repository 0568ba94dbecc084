/*
 * View binding for the activity_main layout, whose root is a DrawerLayout. bind looks up the ad
 * container, the ad view, the content container, the drawer slider and the log text view by id,
 * and keeps them in final fields. The root is exposed twice, through getRoot and the drawerLayout
 * field, and both refer to the same object. Instances come only from inflate or bind, and bind
 * throws a NullPointerException that names the first id it cannot find.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.applovin.mediation.ads.MaxAdView;
import com.mad.videovk.R;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;

public final class ActivityMainBinding implements ViewBinding {
  private final DrawerLayout rootView;

  public final FrameLayout adContainer;

  public final MaxAdView maxAdView;

  public final FrameLayout container;

  public final DrawerLayout drawerLayout;

  public final MaterialDrawerSliderView slider;

  public final TextView logView;

  private ActivityMainBinding(DrawerLayout rootView, FrameLayout adContainer,
      MaxAdView maxAdView, FrameLayout container,
      DrawerLayout drawerLayout, MaterialDrawerSliderView slider,
      TextView logView) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.maxAdView = maxAdView;
    this.container = container;
    this.drawerLayout = drawerLayout;
    this.slider = slider;
    this.logView = logView;
  }

  public DrawerLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets a non-null parent supply layout params, while the root is
    // added only when attachToParent is true; in that case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    // The first id missing in this order is the one reported.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.max_ad_view;
      MaxAdView maxAdView = ViewBindings.findChildViewById(rootView, id);
      if (maxAdView == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The drawer is the root itself, not a child, so it is taken by cast instead of by lookup; a
      // root that is not a DrawerLayout throws ClassCastException here, after the first three
      // lookups have passed.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.slider;
      MaterialDrawerSliderView slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.log_view;
      TextView logView = ViewBindings.findChildViewById(rootView, id);
      if (logView == null) {
        break missingId;
      }

      return new ActivityMainBinding(drawerLayout, adContainer, maxAdView, container,
          drawerLayout, slider, logView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
