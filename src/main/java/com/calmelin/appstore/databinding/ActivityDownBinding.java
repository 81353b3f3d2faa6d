/*
 * Wraps the activity_down layout, whose top view must be a LinearLayout, and keeps direct
 * references to its GridView and TabLayout so callers skip repeated lookups. Both inflate
 * overloads end in bind, which looks up each required child once, in field order, and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.calmelin.appstore.R;

public final class ActivityDownBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView adwGvContent;

  @NonNull
  public final TabLayout adwTlLocal;

  private ActivityDownBinding(@NonNull LinearLayout rootView, @NonNull GridView adwGvContent,
      @NonNull TabLayout adwTlLocal) {
    this.rootView = rootView;
    this.adwGvContent = adwGvContent;
    this.adwTlLocal = adwTlLocal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false makes inflate return the layout's own top view instead of parent,
    // which bind needs for its cast; parent still supplies layout params, and attaching is done by
    // hand below.
    View root = inflater.inflate(R.layout.activity_down, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the last id tried, so after a break it names the first absent view; e.g. if
    // adw_gv_content is found but adw_tl_local is not, the message ends in id/adw_tl_local.
    missingId: {
      id = R.id.adw_gv_content;
      GridView adwGvContent = ViewBindings.findChildViewById(rootView, id);
      if (adwGvContent == null) {
        break missingId;
      }

      id = R.id.adw_tl_local;
      TabLayout adwTlLocal = ViewBindings.findChildViewById(rootView, id);
      if (adwTlLocal == null) {
        break missingId;
      }

      return new ActivityDownBinding((LinearLayout) rootView, adwGvContent, adwTlLocal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
