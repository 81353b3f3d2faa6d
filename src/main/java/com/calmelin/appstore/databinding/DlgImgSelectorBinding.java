/*
 * Binds the dlg_img_selector layout. inflate builds the tree and passes its root to bind, which
 * finds three Buttons and one GridView by id. bind returns a binding holding them, or throws a
 * NullPointerException naming the first id it could not find. The binding only holds references;
 * filling the grid and reacting to clicks are left to the caller.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmelin.appstore.R;

public final class DlgImgSelectorBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button dlgBtnComplete;

    @NonNull
    public final Button dlgBtnSelAll;

    @NonNull
    public final Button dlgBtnSelNone;

    /**
     * The GridView is exposed without an adapter, so it lists no items until a caller sets one.
     */
    @NonNull
    public final GridView dlgGvImgSelector;

    private DlgImgSelectorBinding(@NonNull LinearLayout rootView, @NonNull Button dlgBtnComplete,
            @NonNull Button dlgBtnSelAll, @NonNull Button dlgBtnSelNone, @NonNull GridView dlgGvImgSelector) {
        this.rootView = rootView;
        this.dlgBtnComplete = dlgBtnComplete;
        this.dlgBtnSelAll = dlgBtnSelAll;
        this.dlgBtnSelNone = dlgBtnSelNone;
        this.dlgGvImgSelector = dlgGvImgSelector;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DlgImgSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DlgImgSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToParent false even when the caller asked to attach. The returned
        // root is then this layout's LinearLayout, and attaching happens in the next step.
        View root = inflater.inflate(R.layout.dlg_img_selector, parent, false);
        if (attachToParent) {
            // Needs a non-null parent. Through inflate(inflater) the flag is false, so this branch
            // is skipped.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DlgImgSelectorBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // Lookups run in field order. For example, if dlg_btn_sel_all is absent, id stays
        // R.id.dlg_btn_sel_all, dlg_btn_sel_none and the grid are never searched, and the message
        // names only that one id.
        missingId: {
            id = R.id.dlg_btn_complete;
            Button dlgBtnComplete = ViewBindings.findChildViewById(rootView, id);
            if (dlgBtnComplete == null) {
                break missingId;
            }

            id = R.id.dlg_btn_sel_all;
            Button dlgBtnSelAll = ViewBindings.findChildViewById(rootView, id);
            if (dlgBtnSelAll == null) {
                break missingId;
            }

            id = R.id.dlg_btn_sel_none;
            Button dlgBtnSelNone = ViewBindings.findChildViewById(rootView, id);
            if (dlgBtnSelNone == null) {
                break missingId;
            }

            id = R.id.dlg_gv_img_selector;
            GridView dlgGvImgSelector = ViewBindings.findChildViewById(rootView, id);
            if (dlgGvImgSelector == null) {
                break missingId;
            }

            // Reaching here means all four views exist; a root that is not a LinearLayout still
            // fails at this cast.
            return new DlgImgSelectorBinding((LinearLayout) rootView, dlgBtnComplete, dlgBtnSelAll, dlgBtnSelNone,
                    dlgGvImgSelector);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
