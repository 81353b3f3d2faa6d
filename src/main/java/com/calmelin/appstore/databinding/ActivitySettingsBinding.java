/*
 * Wraps the activity_settings layout, whose top view must be a ScrollView, and keeps seventeen
 * view references: a Button, an ImageView, five LinearLayouts, three SwitchCompat toggles and
 * seven TextViews. inflate creates the hierarchy without attaching it, optionally adds it to a
 * parent, and hands its top view to bind. bind searches the children by id in field order, builds
 * the instance only when all seventeen are present, and otherwise throws a NullPointerException
 * naming the first absent one.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmelin.appstore.R;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Private, unlike the view fields, and reachable only through getRoot, which narrows the return
   * type to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button fssBtLogout;

  @NonNull
  public final ImageView fssIvIcon;

  @NonNull
  public final LinearLayout fssLlLevel;

  @NonNull
  public final LinearLayout fssLlOrder;

  @NonNull
  public final LinearLayout fssLlReward;

  @NonNull
  public final LinearLayout fssLlWarring;

  @NonNull
  public final LinearLayout fssLlWidget;

  /**
   * The three SwitchCompat fields are found like the others; their checked state is not read or
   * set anywhere in this class.
   */
  @NonNull
  public final SwitchCompat fssScAutoLogin;

  @NonNull
  public final SwitchCompat fssScIpv6;

  @NonNull
  public final SwitchCompat fssScNight;

  @NonNull
  public final TextView fssTvAmount;

  @NonNull
  public final TextView fssTvBeVip;

  @NonNull
  public final TextView fssTvDate;

  @NonNull
  public final TextView fssTvLevel;

  @NonNull
  public final TextView fssTvName;

  @NonNull
  public final TextView fssTvStat;

  @NonNull
  public final TextView fssTvSubStat;

  /**
   * Reached only from bind, after each of the seventeen lookups has returned a non-null view, so
   * no argument is ever null.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull Button fssBtLogout,
      @NonNull ImageView fssIvIcon, @NonNull LinearLayout fssLlLevel,
      @NonNull LinearLayout fssLlOrder, @NonNull LinearLayout fssLlReward,
      @NonNull LinearLayout fssLlWarring, @NonNull LinearLayout fssLlWidget,
      @NonNull SwitchCompat fssScAutoLogin, @NonNull SwitchCompat fssScIpv6,
      @NonNull SwitchCompat fssScNight, @NonNull TextView fssTvAmount,
      @NonNull TextView fssTvBeVip, @NonNull TextView fssTvDate, @NonNull TextView fssTvLevel,
      @NonNull TextView fssTvName, @NonNull TextView fssTvStat, @NonNull TextView fssTvSubStat) {
    this.rootView = rootView;
    this.fssBtLogout = fssBtLogout;
    this.fssIvIcon = fssIvIcon;
    this.fssLlLevel = fssLlLevel;
    this.fssLlOrder = fssLlOrder;
    this.fssLlReward = fssLlReward;
    this.fssLlWarring = fssLlWarring;
    this.fssLlWidget = fssLlWidget;
    this.fssScAutoLogin = fssScAutoLogin;
    this.fssScIpv6 = fssScIpv6;
    this.fssScNight = fssScNight;
    this.fssTvAmount = fssTvAmount;
    this.fssTvBeVip = fssTvBeVip;
    this.fssTvDate = fssTvDate;
    this.fssTvLevel = fssTvLevel;
    this.fssTvName = fssTvName;
    this.fssTvStat = fssTvStat;
    this.fssTvSubStat = fssTvSubStat;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the layout's own layout params are used without a parent to
    // resolve them against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the ScrollView itself, which bind casts; passing
    // true would return parent instead and break that cast.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id in id before searching, so after a break id names the view that was
    // not found; e.g. if fss_tv_date is absent, the twelve lookups before it succeeded, the four
    // after it never run, and the message ends in id/fss_tv_date.
    missingId: {
      id = R.id.fss_bt_logout;
      // findChildViewById returns a generic type, cast here to Button; a child with this id but
      // another class throws ClassCastException rather than taking the error path below.
      Button fssBtLogout = ViewBindings.findChildViewById(rootView, id);
      if (fssBtLogout == null) {
        break missingId;
      }

      id = R.id.fss_iv_icon;
      ImageView fssIvIcon = ViewBindings.findChildViewById(rootView, id);
      if (fssIvIcon == null) {
        break missingId;
      }

      id = R.id.fss_ll_level;
      LinearLayout fssLlLevel = ViewBindings.findChildViewById(rootView, id);
      if (fssLlLevel == null) {
        break missingId;
      }

      id = R.id.fss_ll_order;
      LinearLayout fssLlOrder = ViewBindings.findChildViewById(rootView, id);
      if (fssLlOrder == null) {
        break missingId;
      }

      id = R.id.fss_ll_reward;
      LinearLayout fssLlReward = ViewBindings.findChildViewById(rootView, id);
      if (fssLlReward == null) {
        break missingId;
      }

      id = R.id.fss_ll_warring;
      LinearLayout fssLlWarring = ViewBindings.findChildViewById(rootView, id);
      if (fssLlWarring == null) {
        break missingId;
      }

      id = R.id.fss_ll_widget;
      LinearLayout fssLlWidget = ViewBindings.findChildViewById(rootView, id);
      if (fssLlWidget == null) {
        break missingId;
      }

      id = R.id.fss_sc_auto_login;
      SwitchCompat fssScAutoLogin = ViewBindings.findChildViewById(rootView, id);
      if (fssScAutoLogin == null) {
        break missingId;
      }

      id = R.id.fss_sc_ipv6;
      SwitchCompat fssScIpv6 = ViewBindings.findChildViewById(rootView, id);
      if (fssScIpv6 == null) {
        break missingId;
      }

      id = R.id.fss_sc_night;
      SwitchCompat fssScNight = ViewBindings.findChildViewById(rootView, id);
      if (fssScNight == null) {
        break missingId;
      }

      id = R.id.fss_tv_amount;
      TextView fssTvAmount = ViewBindings.findChildViewById(rootView, id);
      if (fssTvAmount == null) {
        break missingId;
      }

      id = R.id.fss_tv_be_vip;
      TextView fssTvBeVip = ViewBindings.findChildViewById(rootView, id);
      if (fssTvBeVip == null) {
        break missingId;
      }

      id = R.id.fss_tv_date;
      TextView fssTvDate = ViewBindings.findChildViewById(rootView, id);
      if (fssTvDate == null) {
        break missingId;
      }

      id = R.id.fss_tv_level;
      TextView fssTvLevel = ViewBindings.findChildViewById(rootView, id);
      if (fssTvLevel == null) {
        break missingId;
      }

      id = R.id.fss_tv_name;
      TextView fssTvName = ViewBindings.findChildViewById(rootView, id);
      if (fssTvName == null) {
        break missingId;
      }

      id = R.id.fss_tv_stat;
      TextView fssTvStat = ViewBindings.findChildViewById(rootView, id);
      if (fssTvStat == null) {
        break missingId;
      }

      id = R.id.fss_tv_sub_stat;
      TextView fssTvSubStat = ViewBindings.findChildViewById(rootView, id);
      if (fssTvSubStat == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all seventeen lookups succeed, so a wrong top view
      // type surfaces as ClassCastException, not as the missing-view exception.
      return new ActivitySettingsBinding((ScrollView) rootView, fssBtLogout, fssIvIcon, fssLlLevel,
          fssLlOrder, fssLlReward, fssLlWarring, fssLlWidget, fssScAutoLogin, fssScIpv6,
          fssScNight, fssTvAmount, fssTvBeVip, fssTvDate, fssTvLevel, fssTvName, fssTvStat,
          fssTvSubStat);
    }
    // getResourceName gives the id's package:type/entry name, so the exception tells which layout
    // entry to look for instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
