/*
 * Wraps the activity_game_detail layout, whose top view must be a ScrollView, and keeps one field
 * for each of its required views, including two CommListView instances and a RecyclerView. inflate
 * builds the hierarchy and hands its top view to bind, which finds each child by id in field order
 * and stops at the first absent one with a NullPointerException naming it. Because the constructor
 * is private and only bind calls it, every field of a returned instance is non-null.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.calmelin.appstore.R;
import com.calmelin.appstore.activity.CommListView;

public final class ActivityGameDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText gdEtComm;

  @NonNull
  public final ImageView gdIvBack;

  @NonNull
  public final ImageButton gdIvSend;

  @NonNull
  public final LinearLayout gdLlComm;

  @NonNull
  public final CommListView gdLvComm;

  @NonNull
  public final CommListView gdLvDown;

  @NonNull
  public final RecyclerView gdRlvImages;

  /**
   * Holds the same object as rootView, since the layout's top view carries this id itself.
   */
  @NonNull
  public final ScrollView gdSvMain;

  @NonNull
  public final TabLayout gdTl;

  @NonNull
  public final TextView gdTvDetail;

  @NonNull
  public final TextView gdTvHtml;

  @NonNull
  public final TextView gdTvTitle;

  private ActivityGameDetailBinding(@NonNull ScrollView rootView, @NonNull EditText gdEtComm,
      @NonNull ImageView gdIvBack, @NonNull ImageButton gdIvSend,
      @NonNull LinearLayout gdLlComm, @NonNull CommListView gdLvComm,
      @NonNull CommListView gdLvDown, @NonNull RecyclerView gdRlvImages,
      @NonNull ScrollView gdSvMain, @NonNull TabLayout gdTl, @NonNull TextView gdTvDetail,
      @NonNull TextView gdTvHtml, @NonNull TextView gdTvTitle) {
    this.rootView = rootView;
    this.gdEtComm = gdEtComm;
    this.gdIvBack = gdIvBack;
    this.gdIvSend = gdIvSend;
    this.gdLlComm = gdLlComm;
    this.gdLvComm = gdLvComm;
    this.gdLvDown = gdLvDown;
    this.gdRlvImages = gdRlvImages;
    this.gdSvMain = gdSvMain;
    this.gdTl = gdTl;
    this.gdTvDetail = gdTvDetail;
    this.gdTvHtml = gdTvHtml;
    this.gdTvTitle = gdTvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the ScrollView itself rather than parent; with true
    // it would return parent and the cast in bind would fail.
    View root = inflater.inflate(R.layout.activity_game_detail, parent, false);
    if (attachToParent) {
      // parent must be non-null here, because it is dereferenced whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order of the fields, and each one overwrites id before searching, so a
    // break leaves id on the view that failed; e.g. if gd_iv_send is absent, gd_iv_back and
    // gd_et_comm were found but nothing after gd_iv_send is checked.
    missingId: {
      id = R.id.gd_et_comm;
      // findChildViewById is generic, so its result is cast to EditText at this assignment; a view
      // with this id but another class throws ClassCastException instead of breaking out.
      EditText gdEtComm = ViewBindings.findChildViewById(rootView, id);
      if (gdEtComm == null) {
        break missingId;
      }

      id = R.id.gd_iv_back;
      ImageView gdIvBack = ViewBindings.findChildViewById(rootView, id);
      if (gdIvBack == null) {
        break missingId;
      }

      id = R.id.gd_iv_send;
      ImageButton gdIvSend = ViewBindings.findChildViewById(rootView, id);
      if (gdIvSend == null) {
        break missingId;
      }

      id = R.id.gd_ll_comm;
      LinearLayout gdLlComm = ViewBindings.findChildViewById(rootView, id);
      if (gdLlComm == null) {
        break missingId;
      }

      id = R.id.gd_lv_comm;
      CommListView gdLvComm = ViewBindings.findChildViewById(rootView, id);
      if (gdLvComm == null) {
        break missingId;
      }

      id = R.id.gd_lv_down;
      CommListView gdLvDown = ViewBindings.findChildViewById(rootView, id);
      if (gdLvDown == null) {
        break missingId;
      }

      id = R.id.gd_rlv_images;
      RecyclerView gdRlvImages = ViewBindings.findChildViewById(rootView, id);
      if (gdRlvImages == null) {
        break missingId;
      }

      // No lookup is needed because the root is this view; findChildViewById searches only the
      // root's children and would not match the root itself.
      ScrollView gdSvMain = (ScrollView) rootView;

      id = R.id.gd_tl;
      TabLayout gdTl = ViewBindings.findChildViewById(rootView, id);
      if (gdTl == null) {
        break missingId;
      }

      id = R.id.gd_tv_detail;
      TextView gdTvDetail = ViewBindings.findChildViewById(rootView, id);
      if (gdTvDetail == null) {
        break missingId;
      }

      id = R.id.gd_tv_html;
      TextView gdTvHtml = ViewBindings.findChildViewById(rootView, id);
      if (gdTvHtml == null) {
        break missingId;
      }

      id = R.id.gd_tv_title;
      TextView gdTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (gdTvTitle == null) {
        break missingId;
      }

      // Casting to ScrollView a second time keeps rootView and gdSvMain pointing to one object, so
      // getRoot and gdSvMain are interchangeable.
      return new ActivityGameDetailBinding((ScrollView) rootView, gdEtComm, gdIvBack, gdIvSend,
          gdLlComm, gdLvComm, gdLvDown, gdRlvImages, gdSvMain, gdTl, gdTvDetail, gdTvHtml,
          gdTvTitle);
    }
    // getResourceName turns the numeric id into the package:type/entry form, so the message reads
    // like ...:id/gd_tv_title rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
