/*
 * Binds one dlg_img_selector_item layout: a RelativeLayout root holding two CheckBoxes, an
 * ImageView and four TextViews. inflate creates the tree and delegates to bind. bind resolves all
 * seven children by id in a fixed order and builds the binding, or throws a NullPointerException
 * naming the first id not found. Instances hold only view references and set no view state.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmelin.appstore.R;

public final class DlgImgSelectorItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CheckBox dlgIsCbSel;

    @NonNull
    public final ImageView dlgIsIvImage;

    @NonNull
    public final TextView dlgIsTvDel;

    /**
     * Declared as CheckBox even though its id uses a tv segment. bind casts by this declared type,
     * so the layout element must be a CheckBox or a subclass for binding to succeed.
     */
    @NonNull
    public final CheckBox dlgIsTvFav;

    @NonNull
    public final TextView dlgIsTvSetLs;

    @NonNull
    public final TextView dlgIsTvSetWp;

    @NonNull
    public final TextView dlgIsTvTitle;

    /**
     * Stores the seven views from bind without checks. Because it is private, bind is the only way
     * to obtain an instance, and any instance is fully populated.
     */
    private DlgImgSelectorItemBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox dlgIsCbSel,
            @NonNull ImageView dlgIsIvImage, @NonNull TextView dlgIsTvDel, @NonNull CheckBox dlgIsTvFav,
            @NonNull TextView dlgIsTvSetLs, @NonNull TextView dlgIsTvSetWp, @NonNull TextView dlgIsTvTitle) {
        this.rootView = rootView;
        this.dlgIsCbSel = dlgIsCbSel;
        this.dlgIsIvImage = dlgIsIvImage;
        this.dlgIsTvDel = dlgIsTvDel;
        this.dlgIsTvFav = dlgIsTvFav;
        this.dlgIsTvSetLs = dlgIsTvSetLs;
        this.dlgIsTvSetWp = dlgIsTvSetWp;
        this.dlgIsTvTitle = dlgIsTvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DlgImgSelectorItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A given parent only supplies layout parameters during inflation. The view is added to it
     * afterwards only if attachToParent is true, and in that case parent must be non-null.
     */
    @NonNull
    public static DlgImgSelectorItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.dlg_img_selector_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches an existing tree and creates no views, so it can run on a root inflated earlier.
     * Each call repeats all seven lookups.
     */
    @NonNull
    public static DlgImgSelectorItemBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        missingId: {
            id = R.id.dlg_is_cb_sel;
            CheckBox dlgIsCbSel = ViewBindings.findChildViewById(rootView, id);
            if (dlgIsCbSel == null) {
                break missingId;
            }

            id = R.id.dlg_is_iv_image;
            ImageView dlgIsIvImage = ViewBindings.findChildViewById(rootView, id);
            if (dlgIsIvImage == null) {
                break missingId;
            }

            id = R.id.dlg_is_tv_del;
            TextView dlgIsTvDel = ViewBindings.findChildViewById(rootView, id);
            if (dlgIsTvDel == null) {
                break missingId;
            }

            // findChildViewById is generic, so its result is cast to CheckBox at this assignment.
            // A view here of a non-CheckBox type raises ClassCastException instead of reaching the
            // null check.
            id = R.id.dlg_is_tv_fav;
            CheckBox dlgIsTvFav = ViewBindings.findChildViewById(rootView, id);
            if (dlgIsTvFav == null) {
                break missingId;
            }

            id = R.id.dlg_is_tv_set_ls;
            TextView dlgIsTvSetLs = ViewBindings.findChildViewById(rootView, id);
            if (dlgIsTvSetLs == null) {
                break missingId;
            }

            id = R.id.dlg_is_tv_set_wp;
            TextView dlgIsTvSetWp = ViewBindings.findChildViewById(rootView, id);
            if (dlgIsTvSetWp == null) {
                break missingId;
            }

            id = R.id.dlg_is_tv_title;
            TextView dlgIsTvTitle = ViewBindings.findChildViewById(rootView, id);
            if (dlgIsTvTitle == null) {
                break missingId;
            }

            // All seven children were found; the root must be a RelativeLayout or this cast
            // throws.
            return new DlgImgSelectorItemBinding((RelativeLayout) rootView, dlgIsCbSel, dlgIsIvImage, dlgIsTvDel,
                    dlgIsTvFav, dlgIsTvSetLs, dlgIsTvSetWp, dlgIsTvTitle);
        }
        // The numeric id is resolved through the root's Resources. For example, a missing
        // dlg_is_tv_title yields a message ending in id/dlg_is_tv_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
