/*
 * Wraps the root view of the fragment_sheet_container layout, which is itself a ComposeView, and
 * exposes it as both the root and the container field. Both inflate overloads inflate that layout
 * and pass the result to bind, which performs the cast.
 */
package io.appmaster.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import io.appmaster.ui.R;

public final class FragmentSheetContainerBinding implements ViewBinding {
  @NonNull
  public final ComposeView rootView;

  @NonNull
  public final ComposeView container;

  public FragmentSheetContainerBinding(@NonNull ComposeView rootView,
      @NonNull ComposeView container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSheetContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The layout has no child to look up, so container is the same object as the root. A root that
    // is not a ComposeView fails here with a ClassCastException.
    ComposeView container = (ComposeView) rootView;

    return new FragmentSheetContainerBinding((ComposeView) rootView, container);
  }

  @NonNull
  public static FragmentSheetContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSheetContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sheet_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
