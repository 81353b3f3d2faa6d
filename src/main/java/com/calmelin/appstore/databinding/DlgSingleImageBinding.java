/*
 * Gives typed references to the single-image dialog: four buttons and one image view under a
 * LinearLayout root. inflate builds the layout and hands its root to bind, which looks up the five
 * children in a fixed order and builds the binding only when all of them are present. The first
 * absent child stops the search, and its resource name goes into a NullPointerException. So the
 * error reports a single id even when several are missing.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmelin.appstore.R;

/**
 * Typed references for R.layout.dlg_single_image.
 */
public final class DlgSingleImageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button dsiBtBeLs;

    @NonNull
    public final Button dsiBtBeWp;

    @NonNull
    public final Button dsiBtDel;

    @NonNull
    public final Button dsiBtDownload;

    @NonNull
    public final ImageView dsiIvImage;

    private DlgSingleImageBinding(@NonNull LinearLayout rootView, @NonNull Button dsiBtBeLs,
            @NonNull Button dsiBtBeWp, @NonNull Button dsiBtDel, @NonNull Button dsiBtDownload,
            @NonNull ImageView dsiIvImage) {
        this.rootView = rootView;
        this.dsiBtBeLs = dsiBtBeLs;
        this.dsiBtBeWp = dsiBtBeWp;
        this.dsiBtDel = dsiBtDel;
        this.dsiBtDownload = dsiBtDownload;
        this.dsiIvImage = dsiIvImage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DlgSingleImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DlgSingleImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false and adding the root by hand keeps the bound view the inflated layout
        // itself; with attachToParent true the parent must not be null, or addView throws.
        View root = inflater.inflate(R.layout.dlg_single_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DlgSingleImageBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup that returns null breaks out of this block with id left at that child's id;
        // the constructor below is reached only when all five children were found.
        missingId: {
            id = R.id.dsi_bt_be_ls;
            Button dsiBtBeLs = ViewBindings.findChildViewById(rootView, id);
            if (dsiBtBeLs == null) {
                break missingId;
            }

            id = R.id.dsi_bt_be_wp;
            Button dsiBtBeWp = ViewBindings.findChildViewById(rootView, id);
            if (dsiBtBeWp == null) {
                break missingId;
            }

            id = R.id.dsi_bt_del;
            Button dsiBtDel = ViewBindings.findChildViewById(rootView, id);
            if (dsiBtDel == null) {
                break missingId;
            }

            id = R.id.dsi_bt_download;
            Button dsiBtDownload = ViewBindings.findChildViewById(rootView, id);
            if (dsiBtDownload == null) {
                break missingId;
            }

            id = R.id.dsi_iv_image;
            ImageView dsiIvImage = ViewBindings.findChildViewById(rootView, id);
            if (dsiIvImage == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a layout whose root has another type fails here
            // with ClassCastException.
            return new DlgSingleImageBinding((LinearLayout) rootView, dsiBtBeLs, dsiBtBeWp, dsiBtDel,
                    dsiBtDownload, dsiIvImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
