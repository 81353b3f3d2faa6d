/*
 * Binds the image-strip item layout, whose root view is also its only bound view, so bind does no
 * child lookup. It casts the root once and stores the same ImageView both as the root and as
 * giIvImg.
 */
package com.calmelin.appstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calmelin.appstore.R;

/**
 * Typed references for R.layout.ly_game_image, whose root is the image itself.
 */
public final class LyGameImageBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView giIvImg;

  private LyGameImageBinding(@NonNull ImageView rootView, @NonNull ImageView giIvImg) {
    this.rootView = rootView;
    this.giIvImg = giIvImg;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static LyGameImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LyGameImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view afterwards, so the returned binding wraps the item and
    // never the parent.
    View root = inflater.inflate(R.layout.ly_game_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LyGameImageBinding bind(@NonNull View rootView) {
    // A null root fails here, naming the parameter, before the cast; a root that is not an
    // ImageView throws ClassCastException below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    ImageView giIvImg = (ImageView) rootView;

    return new LyGameImageBinding((ImageView) rootView, giIvImg);
  }
}
