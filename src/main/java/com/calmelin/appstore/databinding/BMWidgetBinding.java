/*
 * Wraps the b_m_widget layout, whose top view must be a RelativeLayout, and keeps references to
 * five ImageButtons and two TextViews found inside it. inflate creates the hierarchy and passes
 * its top view to bind, which searches for each child by id in field order. If any is absent, bind
 * throws a NullPointerException naming the first one; otherwise the private constructor stores all
 * seven views with the root.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmelin.appstore.R;

public final class BMWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btWgConfig;

  @NonNull
  public final ImageButton wgBtDel;

  @NonNull
  public final ImageButton wgBtFav;

  @NonNull
  public final ImageButton wgBtLeft;

  @NonNull
  public final ImageButton wgBtRight;

  @NonNull
  public final TextView wgTvStatue;

  @NonNull
  public final TextView wgTvTask;

  /**
   * Private, so bind is the only caller and every view passed in has already been checked as
   * non-null.
   */
  private BMWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btWgConfig,
      @NonNull ImageButton wgBtDel, @NonNull ImageButton wgBtFav, @NonNull ImageButton wgBtLeft,
      @NonNull ImageButton wgBtRight, @NonNull TextView wgTvStatue, @NonNull TextView wgTvTask) {
    this.rootView = rootView;
    this.btWgConfig = btWgConfig;
    this.wgBtDel = wgBtDel;
    this.wgBtFav = wgBtFav;
    this.wgBtLeft = wgBtLeft;
    this.wgBtRight = wgBtRight;
    this.wgTvStatue = wgTvStatue;
    this.wgTvTask = wgTvTask;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BMWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BMWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the RelativeLayout as the return value, which bind needs; with
    // true, inflate would return parent.
    View root = inflater.inflate(R.layout.b_m_widget, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BMWidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup sets id first and breaks out on a null result, so the error path sees the id of
    // the first absent child; e.g. if wg_bt_left is absent, bt_wg_config, wg_bt_del and wg_bt_fav
    // were found and the three after it are never searched.
    missingId: {
      id = R.id.bt_wg_config;
      // The generic result is cast to ImageButton at this assignment, so a child with this id but
      // a different class throws ClassCastException instead of the missing-view exception.
      ImageButton btWgConfig = ViewBindings.findChildViewById(rootView, id);
      if (btWgConfig == null) {
        break missingId;
      }

      id = R.id.wg_bt_del;
      ImageButton wgBtDel = ViewBindings.findChildViewById(rootView, id);
      if (wgBtDel == null) {
        break missingId;
      }

      id = R.id.wg_bt_fav;
      ImageButton wgBtFav = ViewBindings.findChildViewById(rootView, id);
      if (wgBtFav == null) {
        break missingId;
      }

      id = R.id.wg_bt_left;
      ImageButton wgBtLeft = ViewBindings.findChildViewById(rootView, id);
      if (wgBtLeft == null) {
        break missingId;
      }

      id = R.id.wg_bt_right;
      ImageButton wgBtRight = ViewBindings.findChildViewById(rootView, id);
      if (wgBtRight == null) {
        break missingId;
      }

      id = R.id.wg_tv_statue;
      TextView wgTvStatue = ViewBindings.findChildViewById(rootView, id);
      if (wgTvStatue == null) {
        break missingId;
      }

      id = R.id.wg_tv_task;
      TextView wgTvTask = ViewBindings.findChildViewById(rootView, id);
      if (wgTvTask == null) {
        break missingId;
      }

      // The RelativeLayout cast runs last, only after all seven children were found, and fails
      // with ClassCastException if the top view is another type.
      return new BMWidgetBinding((RelativeLayout) rootView, btWgConfig, wgBtDel, wgBtFav, wgBtLeft,
          wgBtRight, wgTvStatue, wgTvTask);
    }
    // The resource name is built from the id of the failed lookup, giving the entry name, such as
    // id/wg_tv_task, in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
