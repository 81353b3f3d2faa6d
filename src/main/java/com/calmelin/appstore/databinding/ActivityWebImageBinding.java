/*
 * Wraps the activity_web_image layout, whose only view is its top ListView. bind does no child
 * lookups: it checks rootView for null, then uses the same ListView both as the root and as
 * awiLvImages.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calmelin.appstore.R;

public final class ActivityWebImageBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  @NonNull
  public final ListView awiLvImages;

  private ActivityWebImageBinding(@NonNull ListView rootView, @NonNull ListView awiLvImages) {
    this.rootView = rootView;
    this.awiLvImages = awiLvImages;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the ListView itself, which bind casts; attaching to
    // parent is done separately when asked.
    View root = inflater.inflate(R.layout.activity_web_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebImageBinding bind(@NonNull View rootView) {
    // Without this check a null rootView would pass both casts unchanged and produce a binding
    // with null fields, since no lookup here dereferences it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the list itself, so this field and getRoot return one object; a top view of
    // another class throws ClassCastException here.
    ListView awiLvImages = (ListView) rootView;

    return new ActivityWebImageBinding((ListView) rootView, awiLvImages);
  }
}
