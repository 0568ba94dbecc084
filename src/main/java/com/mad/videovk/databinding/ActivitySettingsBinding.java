/*
 * Gives typed access to the views of the activity_settings layout, so callers use fields instead
 * of id lookups. Both inflate methods build the tree from R.layout.activity_settings and pass its
 * root to bind. bind finds thirty-three child views by id in a fixed order and hands them, with
 * the root, to the private constructor. If any id is not found, bind stops there and throws a
 * NullPointerException naming that id, so a returned binding holds no null view. The root must
 * also be a LinearLayout, because bind casts it to one after all lookups succeed.
 */
package com.mad.videovk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mad.videovk.R;

/**
 * Instances come only from bind, since the constructor is private. Each one keeps the views of one
 * inflated tree and adds no listeners or state of its own.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Each public view field is final and is set once in the constructor, from a lookup in bind that
   * found a non-null view.
   */
  public final AppCompatCheckBox continueBrightnessCheck;

  public final AppCompatCheckBox continuePlayCheck;

  public final AppCompatCheckBox oneByOneCheck;

  public final AppCompatCheckBox pipCheck;

  public final AppCompatCheckBox closeServiceCheck;

  public final AppCompatCheckBox mxPlayerCheck;

  public final LinearLayout downloadFolderRow;

  public final LinearLayout qualityRow;

  public final TextView confirmText;

  public final TextView downloadFolderText;

  /**
   * The six icon fields are bound in numeric order, so when several icons are absent the
   * lowest-numbered one is reported.
   */
  public final ImageView settingsIcon1;

  public final ImageView settingsIcon2;

  public final ImageView settingsIcon3;

  public final ImageView settingsIcon4;

  public final ImageView settingsIcon5;

  public final ImageView settingsIcon6;

  public final LinearLayout infoRow;

  public final TextView reportText;

  public final ImageButton backButton;

  public final TextView titleToolbar;

  public final TextView userNameText;

  public final TextView secondaryStorageText;

  public final TextView holderSize;

  public final ScrollView scrollView;

  public final TextView primaryStorageText;

  public final TextView vkGroupText;

  public final TextView playerSectionText;

  public final TextView downloadSectionText;

  public final LinearLayout themeRow;

  public final TextView themeValueText;

  public final TextView themeTitleText;

  public final LinearLayout toolbar;

  public final TextView versionText;

  /**
   * Private root of the inflated tree, returned by getRoot; it is typed as LinearLayout to match
   * the cast in bind.
   */
  private final LinearLayout rootView;

  /**
   * Stores the root and every found view as given; bind has already checked each one for null, so
   * no check is repeated here.
   */
  private ActivitySettingsBinding(LinearLayout rootView, AppCompatCheckBox continueBrightnessCheck,
      AppCompatCheckBox continuePlayCheck, AppCompatCheckBox oneByOneCheck,
      AppCompatCheckBox pipCheck, AppCompatCheckBox closeServiceCheck,
      AppCompatCheckBox mxPlayerCheck, LinearLayout downloadFolderRow, LinearLayout qualityRow,
      TextView confirmText, TextView downloadFolderText, ImageView settingsIcon1,
      ImageView settingsIcon2, ImageView settingsIcon3, ImageView settingsIcon4,
      ImageView settingsIcon5, ImageView settingsIcon6, LinearLayout infoRow, TextView reportText,
      ImageButton backButton, TextView titleToolbar, TextView userNameText,
      TextView secondaryStorageText, TextView holderSize, ScrollView scrollView,
      TextView primaryStorageText, TextView vkGroupText, TextView playerSectionText,
      TextView downloadSectionText, LinearLayout themeRow, TextView themeValueText,
      TextView themeTitleText, LinearLayout toolbar, TextView versionText) {
    this.rootView = rootView;
    this.continueBrightnessCheck = continueBrightnessCheck;
    this.continuePlayCheck = continuePlayCheck;
    this.oneByOneCheck = oneByOneCheck;
    this.pipCheck = pipCheck;
    this.closeServiceCheck = closeServiceCheck;
    this.mxPlayerCheck = mxPlayerCheck;
    this.downloadFolderRow = downloadFolderRow;
    this.qualityRow = qualityRow;
    this.confirmText = confirmText;
    this.downloadFolderText = downloadFolderText;
    this.settingsIcon1 = settingsIcon1;
    this.settingsIcon2 = settingsIcon2;
    this.settingsIcon3 = settingsIcon3;
    this.settingsIcon4 = settingsIcon4;
    this.settingsIcon5 = settingsIcon5;
    this.settingsIcon6 = settingsIcon6;
    this.infoRow = infoRow;
    this.reportText = reportText;
    this.backButton = backButton;
    this.titleToolbar = titleToolbar;
    this.userNameText = userNameText;
    this.secondaryStorageText = secondaryStorageText;
    this.holderSize = holderSize;
    this.scrollView = scrollView;
    this.primaryStorageText = primaryStorageText;
    this.vkGroupText = vkGroupText;
    this.playerSectionText = playerSectionText;
    this.downloadSectionText = downloadSectionText;
    this.themeRow = themeRow;
    this.themeValueText = themeValueText;
    this.themeTitleText = themeTitleText;
    this.toolbar = toolbar;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout on every call, the one that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach; with a null parent the layout_ attributes on the
    // layout's root element are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. A given parent is used only to create fitting
    // layout params for the root, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it. The
    // root is added before bind runs, so if bind then throws, the root stays in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the fresh tree, so a layout lacking any required id fails here rather than
    // later on field access.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing id is reported.
    int id;
    // The labeled block exits by return when every view is found. The code after it therefore runs
    // only after a break, with id holding the id that failed.
    missingId: {
      // Each step sets id before its lookup; that order is what lets the message after the block
      // name the view that was not found.
      id = R.id.continue_brightness_check;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself. It returns null if rootView is not a ViewGroup, and then this first id is the one
      // reported. The assignment also casts the found view to AppCompatCheckBox, so a view of
      // another class with this id throws ClassCastException.
      AppCompatCheckBox continueBrightnessCheck = ViewBindings.findChildViewById(rootView, id);
      if (continueBrightnessCheck == null) {
        break missingId;
      }

      id = R.id.continue_play_check;
      AppCompatCheckBox continuePlayCheck = ViewBindings.findChildViewById(rootView, id);
      if (continuePlayCheck == null) {
        break missingId;
      }

      id = R.id.one_by_one_check;
      AppCompatCheckBox oneByOneCheck = ViewBindings.findChildViewById(rootView, id);
      if (oneByOneCheck == null) {
        break missingId;
      }

      id = R.id.pip_check;
      AppCompatCheckBox pipCheck = ViewBindings.findChildViewById(rootView, id);
      if (pipCheck == null) {
        break missingId;
      }

      id = R.id.close_service_check;
      AppCompatCheckBox closeServiceCheck = ViewBindings.findChildViewById(rootView, id);
      if (closeServiceCheck == null) {
        break missingId;
      }

      id = R.id.mx_player_check;
      AppCompatCheckBox mxPlayerCheck = ViewBindings.findChildViewById(rootView, id);
      if (mxPlayerCheck == null) {
        break missingId;
      }

      id = R.id.download_folder_row;
      LinearLayout downloadFolderRow = ViewBindings.findChildViewById(rootView, id);
      if (downloadFolderRow == null) {
        break missingId;
      }

      // Example: if quality_row is absent, the six check boxes and download_folder_row are found
      // first. The break then leaves id equal to R.id.quality_row, and the message names it.
      id = R.id.quality_row;
      LinearLayout qualityRow = ViewBindings.findChildViewById(rootView, id);
      if (qualityRow == null) {
        break missingId;
      }

      id = R.id.confirm_text;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.download_folder_text;
      TextView downloadFolderText = ViewBindings.findChildViewById(rootView, id);
      if (downloadFolderText == null) {
        break missingId;
      }

      id = R.id.settings_icon_1;
      ImageView settingsIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon1 == null) {
        break missingId;
      }

      id = R.id.settings_icon_2;
      ImageView settingsIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon2 == null) {
        break missingId;
      }

      id = R.id.settings_icon_3;
      ImageView settingsIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon3 == null) {
        break missingId;
      }

      id = R.id.settings_icon_4;
      ImageView settingsIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon4 == null) {
        break missingId;
      }

      id = R.id.settings_icon_5;
      ImageView settingsIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon5 == null) {
        break missingId;
      }

      id = R.id.settings_icon_6;
      ImageView settingsIcon6 = ViewBindings.findChildViewById(rootView, id);
      if (settingsIcon6 == null) {
        break missingId;
      }

      id = R.id.info_row;
      LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      id = R.id.report_text;
      TextView reportText = ViewBindings.findChildViewById(rootView, id);
      if (reportText == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.title_toolbar;
      TextView titleToolbar = ViewBindings.findChildViewById(rootView, id);
      if (titleToolbar == null) {
        break missingId;
      }

      id = R.id.user_name_text;
      TextView userNameText = ViewBindings.findChildViewById(rootView, id);
      if (userNameText == null) {
        break missingId;
      }

      id = R.id.secondary_storage_text;
      TextView secondaryStorageText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryStorageText == null) {
        break missingId;
      }

      id = R.id.holder_size;
      TextView holderSize = ViewBindings.findChildViewById(rootView, id);
      if (holderSize == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.primary_storage_text;
      TextView primaryStorageText = ViewBindings.findChildViewById(rootView, id);
      if (primaryStorageText == null) {
        break missingId;
      }

      id = R.id.vk_group_text;
      TextView vkGroupText = ViewBindings.findChildViewById(rootView, id);
      if (vkGroupText == null) {
        break missingId;
      }

      id = R.id.player_section_text;
      TextView playerSectionText = ViewBindings.findChildViewById(rootView, id);
      if (playerSectionText == null) {
        break missingId;
      }

      id = R.id.download_section_text;
      TextView downloadSectionText = ViewBindings.findChildViewById(rootView, id);
      if (downloadSectionText == null) {
        break missingId;
      }

      id = R.id.theme_row;
      LinearLayout themeRow = ViewBindings.findChildViewById(rootView, id);
      if (themeRow == null) {
        break missingId;
      }

      id = R.id.theme_value_text;
      TextView themeValueText = ViewBindings.findChildViewById(rootView, id);
      if (themeValueText == null) {
        break missingId;
      }

      id = R.id.theme_title_text;
      TextView themeTitleText = ViewBindings.findChildViewById(rootView, id);
      if (themeTitleText == null) {
        break missingId;
      }

      // The view it names must be a LinearLayout.
      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version_text;
      // Last lookup; control reaches the constructor call only when this succeeds, so a binding is
      // either complete or not created at all.
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // The root cast comes after all thirty-three lookups. A root of another type throws
      // ClassCastException only if every child id was found; a missing id is reported first.
      return new ActivitySettingsBinding((LinearLayout) rootView, continueBrightnessCheck,
          continuePlayCheck, oneByOneCheck, pipCheck, closeServiceCheck, mxPlayerCheck,
          downloadFolderRow, qualityRow, confirmText, downloadFolderText, settingsIcon1,
          settingsIcon2, settingsIcon3, settingsIcon4, settingsIcon5, settingsIcon6, infoRow,
          reportText, backButton, titleToolbar, userNameText, secondaryStorageText, holderSize,
          scrollView, primaryStorageText, vkGroupText, playerSectionText, downloadSectionText,
          themeRow, themeValueText, themeTitleText, toolbar, versionText);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message shows
    // a readable name, such as one ending in id/theme_row, instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // This NullPointerException is the only failure bind raises for an absent view; callers see it
    // at inflate or bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
