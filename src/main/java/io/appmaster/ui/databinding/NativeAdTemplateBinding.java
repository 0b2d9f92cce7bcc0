/*
 * Binds the native_ad_template layout, whose root is a FrameLayout with no child views referenced,
 * so the binding holds only that root. Both inflate overloads end in bind, which casts the
 * inflated view.
 */
package io.appmaster.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.appmaster.ui.R;

public final class NativeAdTemplateBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public NativeAdTemplateBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdTemplateBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException naming rootView before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NativeAdTemplateBinding((FrameLayout) rootView);
  }

  @NonNull
  public static NativeAdTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativeAdTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.native_ad_template, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
