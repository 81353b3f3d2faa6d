/*
 * Wraps the activity_main layout, whose top view must be a ConstraintLayout, and keeps references
 * to its bottom navigation bar, two CardViews, a GridView, two ImageViews, a SearchView and three
 * TabLayouts. inflate builds the views and passes the top one to bind, which finds the ten
 * children one by one in field order. The first one not found ends the search with a
 * NullPointerException carrying its resource name, so an instance only exists when all ten were
 * found.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.calmelin.appstore.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public and final, like every view field here, so callers read the view directly and cannot
   * swap it after bind.
   */
  @NonNull
  public final BottomNavigationView amBnvMenu;

  @NonNull
  public final CardView amCvAccount;

  @NonNull
  public final CardView amCvDownload;

  @NonNull
  public final GridView amGvContent;

  @NonNull
  public final ImageView amIvAccount;

  @NonNull
  public final ImageView amIvDownload;

  @NonNull
  public final SearchView amSvSearch;

  @NonNull
  public final TabLayout amTlLocal;

  @NonNull
  public final TabLayout amTlPicture;

  @NonNull
  public final TabLayout amTlStore;

  /**
   * Private, so bind is the only path to an instance, and it calls this only after every lookup
   * returned a non-null view.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomNavigationView amBnvMenu, @NonNull CardView amCvAccount,
      @NonNull CardView amCvDownload, @NonNull GridView amGvContent,
      @NonNull ImageView amIvAccount, @NonNull ImageView amIvDownload,
      @NonNull SearchView amSvSearch, @NonNull TabLayout amTlLocal,
      @NonNull TabLayout amTlPicture, @NonNull TabLayout amTlStore) {
    this.rootView = rootView;
    this.amBnvMenu = amBnvMenu;
    this.amCvAccount = amCvAccount;
    this.amCvDownload = amCvDownload;
    this.amGvContent = amGvContent;
    this.amIvAccount = amIvAccount;
    this.amIvDownload = amIvDownload;
    this.amSvSearch = amSvSearch;
    this.amTlLocal = amTlLocal;
    this.amTlPicture = amTlPicture;
    this.amTlStore = amTlStore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the ConstraintLayout itself; attaching
    // happens separately so bind still sees that view rather than parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Dereferences parent, so a caller passing true must also pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Breaking out of this labeled block skips the constructor and drops to the error path with id
    // still set to the lookup that failed; e.g. with am_sv_search absent, the six lookups before
    // it succeeded and the three TabLayouts after it are never searched.
    missingId: {
      id = R.id.am_bnv_menu;
      BottomNavigationView amBnvMenu = ViewBindings.findChildViewById(rootView, id);
      if (amBnvMenu == null) {
        break missingId;
      }

      id = R.id.am_cv_account;
      CardView amCvAccount = ViewBindings.findChildViewById(rootView, id);
      if (amCvAccount == null) {
        break missingId;
      }

      id = R.id.am_cv_download;
      CardView amCvDownload = ViewBindings.findChildViewById(rootView, id);
      if (amCvDownload == null) {
        break missingId;
      }

      id = R.id.am_gv_content;
      GridView amGvContent = ViewBindings.findChildViewById(rootView, id);
      if (amGvContent == null) {
        break missingId;
      }

      id = R.id.am_iv_account;
      ImageView amIvAccount = ViewBindings.findChildViewById(rootView, id);
      if (amIvAccount == null) {
        break missingId;
      }

      id = R.id.am_iv_download;
      ImageView amIvDownload = ViewBindings.findChildViewById(rootView, id);
      if (amIvDownload == null) {
        break missingId;
      }

      id = R.id.am_sv_search;
      SearchView amSvSearch = ViewBindings.findChildViewById(rootView, id);
      if (amSvSearch == null) {
        break missingId;
      }

      // The three TabLayouts are separate views with separate ids, each checked on its own, so any
      // one being absent fails the whole bind.
      id = R.id.am_tl_local;
      TabLayout amTlLocal = ViewBindings.findChildViewById(rootView, id);
      if (amTlLocal == null) {
        break missingId;
      }

      id = R.id.am_tl_picture;
      TabLayout amTlPicture = ViewBindings.findChildViewById(rootView, id);
      if (amTlPicture == null) {
        break missingId;
      }

      id = R.id.am_tl_store;
      TabLayout amTlStore = ViewBindings.findChildViewById(rootView, id);
      if (amTlStore == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top view is not a ConstraintLayout, even when
      // all ten children were found.
      return new ActivityMainBinding((ConstraintLayout) rootView, amBnvMenu, amCvAccount,
          amCvDownload, amGvContent, amIvAccount, amIvDownload, amSvSearch, amTlLocal, amTlPicture,
          amTlStore);
    }
    // The name comes from the same id the failed lookup used, so the message always names exactly
    // one view, the first absent one in field order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
