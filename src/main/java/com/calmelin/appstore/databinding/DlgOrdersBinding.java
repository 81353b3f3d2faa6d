/*
 * Holds typed references to the views of the orders dialog layout, so callers reach its list
 * without looking it up by id. Either inflate overload creates the layout and passes the root to
 * bind. bind finds the one required child and wraps it together with the root. A missing child
 * raises NullPointerException carrying the absent id's resource name.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calmelin.appstore.R;

/**
 * Typed references for R.layout.dlg_orders.
 */
public final class DlgOrdersBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView dosLvOrders;

    private DlgOrdersBinding(@NonNull LinearLayout rootView, @NonNull ListView dosLvOrders) {
        this.rootView = rootView;
        this.dosLvOrders = dosLvOrders;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DlgOrdersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DlgOrdersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToParent false and adds the view afterwards, so the returned binding
        // always wraps the inflated layout rather than the parent; a true flag with a null parent
        // fails at addView.
        View root = inflater.inflate(R.layout.dlg_orders, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DlgOrdersBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out of this labeled block with id still holding the missing
        // child's id, which the message below turns into its resource name.
        missingId: {
            id = R.id.dos_lv_orders;
            ListView dosLvOrders = ViewBindings.findChildViewById(rootView, id);
            if (dosLvOrders == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException here.
            return new DlgOrdersBinding((LinearLayout) rootView, dosLvOrders);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
