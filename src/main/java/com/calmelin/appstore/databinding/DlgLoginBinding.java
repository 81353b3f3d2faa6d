/*
 * Binds the dlg_login layout: three Buttons, two EditTexts and an ImageView under a LinearLayout
 * root. inflate inflates the resource and passes the root to bind. bind looks up each child by id
 * in declaration order and returns a binding only when all six exist; otherwise it throws a
 * NullPointerException naming the first missing id. The binding neither reads nor changes any view
 * state itself.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmelin.appstore.R;

public final class DlgLoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button dloBtCancel;

    @NonNull
    public final Button dloBtWebLogin;

    @NonNull
    public final Button dloBtWxLogin;

    /**
     * The account and password EditTexts are exposed as they are. Input type, masking and any
     * reaction to dloIvShowPassword are not set here, so they come from the layout or the caller.
     */
    @NonNull
    public final EditText dloEtAccount;

    @NonNull
    public final EditText dloEtPassword;

    @NonNull
    public final ImageView dloIvShowPassword;

    /**
     * Private, so only bind can create an instance, and only after its null checks; every field is
     * therefore non-null.
     */
    private DlgLoginBinding(@NonNull LinearLayout rootView, @NonNull Button dloBtCancel,
            @NonNull Button dloBtWebLogin, @NonNull Button dloBtWxLogin, @NonNull EditText dloEtAccount,
            @NonNull EditText dloEtPassword, @NonNull ImageView dloIvShowPassword) {
        this.rootView = rootView;
        this.dloBtCancel = dloBtCancel;
        this.dloBtWebLogin = dloBtWebLogin;
        this.dloBtWxLogin = dloBtWxLogin;
        this.dloEtAccount = dloEtAccount;
        this.dloEtPassword = dloEtPassword;
        this.dloIvShowPassword = dloIvShowPassword;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false). The root is returned unattached, and its layout
     * parameters from the XML are not resolved against a parent.
     */
    @NonNull
    public static DlgLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DlgLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is never left to the inflater, so root is this layout's own LinearLayout
        // rather than the parent, which is the view bind needs.
        View root = inflater.inflate(R.layout.dlg_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DlgLoginBinding bind(@NonNull View rootView) {
        // Leaves the block with id set to the first view that is missing.
        int id;
        // Because id is assigned before each search, a break leaves id on the absent view. For
        // example, if dlo_et_account is missing, the password field and the image are not
        // searched, and the message names dlo_et_account.
        missingId: {
            id = R.id.dlo_bt_cancel;
            Button dloBtCancel = ViewBindings.findChildViewById(rootView, id);
            if (dloBtCancel == null) {
                break missingId;
            }

            id = R.id.dlo_bt_web_login;
            Button dloBtWebLogin = ViewBindings.findChildViewById(rootView, id);
            if (dloBtWebLogin == null) {
                break missingId;
            }

            id = R.id.dlo_bt_wx_login;
            Button dloBtWxLogin = ViewBindings.findChildViewById(rootView, id);
            if (dloBtWxLogin == null) {
                break missingId;
            }

            id = R.id.dlo_et_account;
            EditText dloEtAccount = ViewBindings.findChildViewById(rootView, id);
            if (dloEtAccount == null) {
                break missingId;
            }

            id = R.id.dlo_et_password;
            EditText dloEtPassword = ViewBindings.findChildViewById(rootView, id);
            if (dloEtPassword == null) {
                break missingId;
            }

            id = R.id.dlo_iv_show_password;
            ImageView dloIvShowPassword = ViewBindings.findChildViewById(rootView, id);
            if (dloIvShowPassword == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded. A root other than a LinearLayout throws
            // ClassCastException at this cast.
            return new DlgLoginBinding((LinearLayout) rootView, dloBtCancel, dloBtWebLogin, dloBtWxLogin,
                    dloEtAccount, dloEtPassword, dloIvShowPassword);
        }
        // If the id does not belong to the root's resources, getResourceName throws
        // Resources.NotFoundException, and that exception replaces the NullPointerException below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
