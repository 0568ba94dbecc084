/*
 * Wraps the pro offer layout so callers reach its views through typed fields instead of repeated
 * lookups. inflate builds the view tree and passes it to bind, which finds every required view by
 * id and hands them to the private constructor. A binding therefore exists only if all of those
 * views were found. Any absent id stops construction with a NullPointerException naming it, so a
 * layout change surfaces at inflate time rather than at first use of a field.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.mad.videovk.view.ScrollerViewPager;
import com.mad.videovk.R;

/**
 * Pro offer screen: slide pager with dots, three plan rows, prices and the link buttons; the
 * content stays hidden behind the progress bar until the offers are loaded.
 */
public final class FragmentProMainBinding implements ViewBinding {
  /**
   * Kept private and typed as FrameLayout because bind casts the root to it; callers read it
   * through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ScrollerViewPager viewPager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout rowLayout1;

  @NonNull
  public final LinearLayout rowLayout2;

  @NonNull
  public final LinearLayout rowLayout3;

  /**
   * price_text, detail_text and footer_text are the same R.id constants FragmentProSpecialBinding
   * looks up; each binding searches only under its own root, so the two never mix.
   */
  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final MaterialButton primaryButton;

  @NonNull
  public final MaterialButton secondaryButton;

  @NonNull
  public final MaterialButton tertiaryButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Private: every instance comes from bind, after each argument was checked for null.
   */
  private FragmentProMainBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentLayout,
      @NonNull ScrollerViewPager viewPager, @NonNull TabLayout tabLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull LinearLayout rowLayout1,
      @NonNull LinearLayout rowLayout2, @NonNull LinearLayout rowLayout3,
      @NonNull TextView priceText, @NonNull TextView detailText,
      @NonNull MaterialButton actionButton, @NonNull TextView footerText,
      @NonNull MaterialButton primaryButton, @NonNull MaterialButton secondaryButton,
      @NonNull MaterialButton tertiaryButton, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.rowLayout1 = rowLayout1;
    this.rowLayout2 = rowLayout2;
    this.rowLayout3 = rowLayout3;
    this.priceText = priceText;
    this.detailText = detailText;
    this.actionButton = actionButton;
    this.footerText = footerText;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.progressBar = progressBar;
  }

  /**
   * Returns the root given to bind, which after inflate is the newly inflated layout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation, so parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.fragment_pro_main, parent, false);
    // With false the view is returned unattached, for a caller that adds it itself; passing the
    // parent to inflate still gives the root that parent's layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every lookup happens here, so inflating a layout that lacks any required id fails
    // immediately.
    return bind(root);
  }

  /**
   * Only the root's descendants are searched, through ViewBindings.findChildViewById, so an id on
   * the root itself never matches; the first id not found ends the search.
   */
  @NonNull
  public static FragmentProMainBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    // The successful path returns from inside this block, so code after it runs only after a
    // break, with id still holding the id that failed.
    missingId: {
      // Lookup order decides the report: if view_pager and footer_text are both absent, only
      // view_pager is named.
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ScrollerViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.row_layout_1;
      LinearLayout rowLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout1 == null) {
        break missingId;
      }

      id = R.id.row_layout_2;
      LinearLayout rowLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout2 == null) {
        break missingId;
      }

      id = R.id.row_layout_3;
      LinearLayout rowLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (rowLayout3 == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.detail_text;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.primary_button;
      MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.tertiary_button;
      MaterialButton tertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryButton == null) {
        break missingId;
      }

      // This id is camel-case, unlike the others; the layout must declare it exactly as
      // progressBar.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root; any other root throws ClassCastException even when
      // every child was found.
      return new FragmentProMainBinding((FrameLayout) rootView, contentLayout, viewPager, tabLayout,
          titleText, subtitleText, rowLayout1, rowLayout2, rowLayout3, priceText, detailText,
          actionButton, footerText, primaryButton, secondaryButton, tertiaryButton, progressBar);
    }
    // getResourceName gives the full form for the message, such as com.mad.videovk:id/view_pager.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, since callers treat the binding and all its fields as
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
