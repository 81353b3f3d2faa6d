/*
 * Wraps one inflated b_m_widget_configure layout and exposes its named child views as final
 * fields, so callers can reach each widget without their own findViewById calls. Control enters
 * through inflate, which builds the view tree from the layout resource and hands the root to bind.
 * bind can also be called directly on a tree built elsewhere. It looks up every required child by
 * id and calls the private constructor only when all of them are found. A missing child stops
 * binding with a NullPointerException naming that resource, so a returned binding always has every
 * field set.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmelin.appstore.R;

/**
 * Instances come only from bind, because the constructor is private. All fields are final and set
 * once, so a binding keeps pointing at the same views for its lifetime and holds no other state.
 */
public final class BMWidgetConfigureBinding implements ViewBinding {
    /**
     * Root of the bound tree, typed as LinearLayout because bind casts the view it receives to
     * that type; getRoot returns this reference unchanged.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each Button field from here down is found in bind by the matching cfg_bt_ id. If a view with
     * that id is not a Button, the implicit cast at the assignment in bind throws
     * ClassCastException; it never reaches the null check.
     */
    @NonNull
    public final Button cfgBtAddWidget;

    @NonNull
    public final Button cfgBtFav;

    @NonNull
    public final Button cfgBtLsAppendFav;

    @NonNull
    public final Button cfgBtLsAppendFolder;

    @NonNull
    public final Button cfgBtLsAppendImg;

    @NonNull
    public final Button cfgBtLsView;

    @NonNull
    public final Button cfgBtWpAppendFav;

    @NonNull
    public final Button cfgBtWpAppendFolder;

    @NonNull
    public final Button cfgBtWpAppendImg;

    @NonNull
    public final Button cfgBtWpView;

    /**
     * The RadioButton, CheckBox and RadioGroup fields are bound independently by id. The binding
     * does not check which buttons sit inside which RadioGroup, so the checked state and any
     * exclusivity come from the view hierarchy, not from this class.
     */
    @NonNull
    public final RadioButton cfgCbAmLs;

    @NonNull
    public final RadioButton cfgCbAmWp;

    @NonNull
    public final RadioButton cfgCbAmWpAndLs;

    @NonNull
    public final CheckBox cfgCbFoLs;

    @NonNull
    public final CheckBox cfgCbFoT;

    @NonNull
    public final CheckBox cfgCbFoWp;

    @NonNull
    public final RadioButton cfgCbLvGuest;

    @NonNull
    public final RadioButton cfgCbLvVip;

    @NonNull
    public final RadioButton cfgCbLvVip2;

    @NonNull
    public final RadioButton cfgCbSmLc;

    @NonNull
    public final RadioButton cfgCbSmRl;

    @NonNull
    public final RadioButton cfgCbSmWr;

    /**
     * Both EditText fields give raw access to the entered text. Nothing here parses or validates
     * it, so converting to numbers and handling empty input are left to the caller.
     */
    @NonNull
    public final EditText cfgEtInv;

    @NonNull
    public final EditText cfgEtMax;

    /**
     * The three RadioGroup fields are held as plain references. Reading the selection, for example
     * through getCheckedRadioButtonId, is done by the caller against these objects.
     */
    @NonNull
    public final RadioGroup cfgRgAm;

    @NonNull
    public final RadioGroup cfgRgLv;

    @NonNull
    public final RadioGroup cfgRgSm;

    /**
     * Declared as the platform android.widget.Switch, so the layout element must be that class or
     * a subclass for the cast in bind to succeed.
     */
    @NonNull
    public final Switch cfgSwIpv6;

    /**
     * The two count TextViews are plain references. The binding sets no text on them, so they show
     * whatever the layout or a caller last put there.
     */
    @NonNull
    public final TextView cfgTvLsCount;

    @NonNull
    public final TextView cfgTvWpCount;

    /**
     * Bound from R.id.imageView, the only field here whose id does not carry the cfg_ prefix.
     */
    @NonNull
    public final ImageView imageView;

    /**
     * Receives every view already resolved by bind and stores each one in the field of the same
     * name. It performs no lookups or checks of its own and relies on bind having rejected nulls.
     */
    private BMWidgetConfigureBinding(@NonNull LinearLayout rootView, @NonNull Button cfgBtAddWidget,
            @NonNull Button cfgBtFav, @NonNull Button cfgBtLsAppendFav, @NonNull Button cfgBtLsAppendFolder,
            @NonNull Button cfgBtLsAppendImg, @NonNull Button cfgBtLsView, @NonNull Button cfgBtWpAppendFav,
            @NonNull Button cfgBtWpAppendFolder, @NonNull Button cfgBtWpAppendImg, @NonNull Button cfgBtWpView,
            @NonNull RadioButton cfgCbAmLs, @NonNull RadioButton cfgCbAmWp, @NonNull RadioButton cfgCbAmWpAndLs,
            @NonNull CheckBox cfgCbFoLs, @NonNull CheckBox cfgCbFoT, @NonNull CheckBox cfgCbFoWp,
            @NonNull RadioButton cfgCbLvGuest, @NonNull RadioButton cfgCbLvVip, @NonNull RadioButton cfgCbLvVip2,
            @NonNull RadioButton cfgCbSmLc, @NonNull RadioButton cfgCbSmRl, @NonNull RadioButton cfgCbSmWr,
            @NonNull EditText cfgEtInv, @NonNull EditText cfgEtMax, @NonNull RadioGroup cfgRgAm,
            @NonNull RadioGroup cfgRgLv, @NonNull RadioGroup cfgRgSm, @NonNull Switch cfgSwIpv6,
            @NonNull TextView cfgTvLsCount, @NonNull TextView cfgTvWpCount, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.cfgBtAddWidget = cfgBtAddWidget;
        this.cfgBtFav = cfgBtFav;
        this.cfgBtLsAppendFav = cfgBtLsAppendFav;
        this.cfgBtLsAppendFolder = cfgBtLsAppendFolder;
        this.cfgBtLsAppendImg = cfgBtLsAppendImg;
        this.cfgBtLsView = cfgBtLsView;
        this.cfgBtWpAppendFav = cfgBtWpAppendFav;
        this.cfgBtWpAppendFolder = cfgBtWpAppendFolder;
        this.cfgBtWpAppendImg = cfgBtWpAppendImg;
        this.cfgBtWpView = cfgBtWpView;
        this.cfgCbAmLs = cfgCbAmLs;
        this.cfgCbAmWp = cfgCbAmWp;
        this.cfgCbAmWpAndLs = cfgCbAmWpAndLs;
        this.cfgCbFoLs = cfgCbFoLs;
        this.cfgCbFoT = cfgCbFoT;
        this.cfgCbFoWp = cfgCbFoWp;
        this.cfgCbLvGuest = cfgCbLvGuest;
        this.cfgCbLvVip = cfgCbLvVip;
        this.cfgCbLvVip2 = cfgCbLvVip2;
        this.cfgCbSmLc = cfgCbSmLc;
        this.cfgCbSmRl = cfgCbSmRl;
        this.cfgCbSmWr = cfgCbSmWr;
        this.cfgEtInv = cfgEtInv;
        this.cfgEtMax = cfgEtMax;
        this.cfgRgAm = cfgRgAm;
        this.cfgRgLv = cfgRgLv;
        this.cfgRgSm = cfgRgSm;
        this.cfgSwIpv6 = cfgSwIpv6;
        this.cfgTvLsCount = cfgTvLsCount;
        this.cfgTvWpCount = cfgTvWpCount;
        this.imageView = imageView;
    }

    /**
     * Returns the root view that bind received, already narrowed to LinearLayout so callers need
     * no cast; repeated calls return the same object.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false). With no parent, the root's layout parameters from
     * the XML are not resolved against any container, and the caller must attach the returned root
     * itself.
     */
    @NonNull
    public static BMWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null whenever attachToParent is true, because it is
     * dereferenced to add the view. When parent is given but the flag is false, parent only shapes
     * layout parameters during inflation.
     */
    @NonNull
    public static BMWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The inflater is always called with false. It can therefore build layout parameters
        // suited to parent without attaching, and it returns this layout's own root rather than
        // parent, which is the view bind must receive.
        View root = inflater.inflate(R.layout.b_m_widget_configure, parent, false);
        if (attachToParent) {
            // addView runs before bind. If bind then throws for a missing view, the inflated root
            // has already been added to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree that already exists, as long as its root is a LinearLayout and it
     * contains every required id. A root of another type fails only at the final cast, after all
     * lookups have succeeded.
     */
    @NonNull
    public static BMWidgetConfigureBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // Views are checked in a fixed order and the first gap ends the search. If several views
        // are absent, only the earliest one in this order is reported.
        missingId: {
            id = R.id.cfg_bt_add_widget;
            // ViewBindings.findChildViewById searches beneath rootView for the id and returns null
            // when nothing matches. Its generic result is cast to Button by this assignment.
            Button cfgBtAddWidget = ViewBindings.findChildViewById(rootView, id);
            if (cfgBtAddWidget == null) {
                break missingId;
            }

            id = R.id.cfg_bt_fav;
            Button cfgBtFav = ViewBindings.findChildViewById(rootView, id);
            if (cfgBtFav == null) {
                break missingId;
            }

            // Example: if cfg_bt_add_widget and cfg_bt_fav are found but cfg_bt_ls_append_fav is
            // not, id is left at R.id.cfg_bt_ls_append_fav and none of the later views is
            // searched.
            id = R.id.cfg_bt_ls_append_fav;
            Button cfgBtLsAppendFav = ViewBindings.findChildViewById(rootView, id);
            if (cfgBtLsAppendFav == null) {
                break missingId;
            }

            id = R.id.cfg_bt_ls_append_folder;
            Button cfgBtLsAppendFolder = ViewBindings.findChildViewById(rootView, id);
            if (cfgBtLsAppendFolder == null) {
                break missingId;
            }

            id = R.id.cfg_bt_ls_append_img;
            Button cfgBtLsAppendImg = ViewBindings.findChildViewById(rootView, id);
            if (cfgBtLsAppendImg == null) {
                break missingId;
            }

            id = R.id.cfg_bt_ls_view;
            Button cfgBtLsView = ViewBindings.findChildViewById(rootView, id);
            if (cfgBtLsView == null) {
                break missingId;
            }

            id = R.id.cfg_bt_wp_append_fav;
            Button cfgBtWpAppendFav = ViewBindings.findChildViewById(rootView, id);
            if (cfgBtWpAppendFav == null) {
                break missingId;
            }

            id = R.id.cfg_bt_wp_append_folder;
            Button cfgBtWpAppendFolder = ViewBindings.findChildViewById(rootView, id);
            if (cfgBtWpAppendFolder == null) {
                break missingId;
            }

            id = R.id.cfg_bt_wp_append_img;
            Button cfgBtWpAppendImg = ViewBindings.findChildViewById(rootView, id);
            if (cfgBtWpAppendImg == null) {
                break missingId;
            }

            id = R.id.cfg_bt_wp_view;
            Button cfgBtWpView = ViewBindings.findChildViewById(rootView, id);
            if (cfgBtWpView == null) {
                break missingId;
            }

            // Each RadioButton is looked up separately; finding one says nothing about whether the
            // others or their RadioGroup exist.
            id = R.id.cfg_cb_am_ls;
            RadioButton cfgCbAmLs = ViewBindings.findChildViewById(rootView, id);
            if (cfgCbAmLs == null) {
                break missingId;
            }

            id = R.id.cfg_cb_am_wp;
            RadioButton cfgCbAmWp = ViewBindings.findChildViewById(rootView, id);
            if (cfgCbAmWp == null) {
                break missingId;
            }

            id = R.id.cfg_cb_am_wp_and_ls;
            RadioButton cfgCbAmWpAndLs = ViewBindings.findChildViewById(rootView, id);
            if (cfgCbAmWpAndLs == null) {
                break missingId;
            }

            id = R.id.cfg_cb_fo_ls;
            CheckBox cfgCbFoLs = ViewBindings.findChildViewById(rootView, id);
            if (cfgCbFoLs == null) {
                break missingId;
            }

            id = R.id.cfg_cb_fo_t;
            CheckBox cfgCbFoT = ViewBindings.findChildViewById(rootView, id);
            if (cfgCbFoT == null) {
                break missingId;
            }

            id = R.id.cfg_cb_fo_wp;
            CheckBox cfgCbFoWp = ViewBindings.findChildViewById(rootView, id);
            if (cfgCbFoWp == null) {
                break missingId;
            }

            id = R.id.cfg_cb_lv_guest;
            RadioButton cfgCbLvGuest = ViewBindings.findChildViewById(rootView, id);
            if (cfgCbLvGuest == null) {
                break missingId;
            }

            id = R.id.cfg_cb_lv_vip;
            RadioButton cfgCbLvVip = ViewBindings.findChildViewById(rootView, id);
            if (cfgCbLvVip == null) {
                break missingId;
            }

            id = R.id.cfg_cb_lv_vip2;
            RadioButton cfgCbLvVip2 = ViewBindings.findChildViewById(rootView, id);
            if (cfgCbLvVip2 == null) {
                break missingId;
            }

            id = R.id.cfg_cb_sm_lc;
            RadioButton cfgCbSmLc = ViewBindings.findChildViewById(rootView, id);
            if (cfgCbSmLc == null) {
                break missingId;
            }

            id = R.id.cfg_cb_sm_rl;
            RadioButton cfgCbSmRl = ViewBindings.findChildViewById(rootView, id);
            if (cfgCbSmRl == null) {
                break missingId;
            }

            id = R.id.cfg_cb_sm_wr;
            RadioButton cfgCbSmWr = ViewBindings.findChildViewById(rootView, id);
            if (cfgCbSmWr == null) {
                break missingId;
            }

            id = R.id.cfg_et_inv;
            EditText cfgEtInv = ViewBindings.findChildViewById(rootView, id);
            if (cfgEtInv == null) {
                break missingId;
            }

            id = R.id.cfg_et_max;
            EditText cfgEtMax = ViewBindings.findChildViewById(rootView, id);
            if (cfgEtMax == null) {
                break missingId;
            }

            id = R.id.cfg_rg_am;
            RadioGroup cfgRgAm = ViewBindings.findChildViewById(rootView, id);
            if (cfgRgAm == null) {
                break missingId;
            }

            id = R.id.cfg_rg_lv;
            RadioGroup cfgRgLv = ViewBindings.findChildViewById(rootView, id);
            if (cfgRgLv == null) {
                break missingId;
            }

            id = R.id.cfg_rg_sm;
            RadioGroup cfgRgSm = ViewBindings.findChildViewById(rootView, id);
            if (cfgRgSm == null) {
                break missingId;
            }

            id = R.id.cfg_sw_ipv6;
            Switch cfgSwIpv6 = ViewBindings.findChildViewById(rootView, id);
            if (cfgSwIpv6 == null) {
                break missingId;
            }

            id = R.id.cfg_tv_ls_count;
            TextView cfgTvLsCount = ViewBindings.findChildViewById(rootView, id);
            if (cfgTvLsCount == null) {
                break missingId;
            }

            id = R.id.cfg_tv_wp_count;
            TextView cfgTvWpCount = ViewBindings.findChildViewById(rootView, id);
            if (cfgTvWpCount == null) {
                break missingId;
            }

            id = R.id.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // Reached only when all thirty-one lookups returned non-null. The cast of rootView
            // throws ClassCastException if the tree's root is not a LinearLayout.
            return new BMWidgetConfigureBinding((LinearLayout) rootView, cfgBtAddWidget, cfgBtFav,
                    cfgBtLsAppendFav, cfgBtLsAppendFolder, cfgBtLsAppendImg, cfgBtLsView, cfgBtWpAppendFav,
                    cfgBtWpAppendFolder, cfgBtWpAppendImg, cfgBtWpView, cfgCbAmLs, cfgCbAmWp, cfgCbAmWpAndLs,
                    cfgCbFoLs, cfgCbFoT, cfgCbFoWp, cfgCbLvGuest, cfgCbLvVip, cfgCbLvVip2, cfgCbSmLc, cfgCbSmRl,
                    cfgCbSmWr, cfgEtInv, cfgEtMax, cfgRgAm, cfgRgLv, cfgRgSm, cfgSwIpv6, cfgTvLsCount, cfgTvWpCount,
                    imageView);
        }
        // getResourceName turns the numeric id into its full resource name, which keeps the
        // message readable. For example, a missing cfg_et_max gives a name of the form
        // package-name:id/cfg_et_max. If the id is unknown to these resources, the call itself
        // throws Resources.NotFoundException.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as NullPointerException, so a catch block for other exception types will not
        // intercept a layout that lacks a required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
