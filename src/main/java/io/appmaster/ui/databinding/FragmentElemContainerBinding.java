/*
 * Wraps the fragment_elem_container layout, whose root is a single FrameLayout exposed both as
 * rootView and as ftcContainer. Both inflate methods end in bind, which does no child lookups and
 * only checks and casts the root.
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

public final class FragmentElemContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout ftcContainer;

  public FragmentElemContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout ftcContainer) {
    this.rootView = rootView;
    this.ftcContainer = ftcContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentElemContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentElemContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_elem_container, parent, false);
    // If this flag is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentElemContainerBinding bind(@NonNull View rootView) {
    // Checked explicitly because bind makes no lookup that would otherwise fail on a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the container, so a root of any other type throws ClassCastException
    // here.
    FrameLayout ftcContainer = (FrameLayout) rootView;

    return new FragmentElemContainerBinding((FrameLayout) rootView, ftcContainer);
  }
}
