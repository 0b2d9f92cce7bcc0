/*
 * Wraps the fragment_screen_container layout, whose root is a ComposeView exposed both as rootView
 * and as container. Both inflate methods end in bind, which looks up no children and only checks
 * and casts the root.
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

public final class FragmentScreenContainerBinding implements ViewBinding {
  @NonNull
  public final ComposeView rootView;

  @NonNull
  public final ComposeView container;

  public FragmentScreenContainerBinding(@NonNull ComposeView rootView,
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
  public static FragmentScreenContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScreenContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_screen_container, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScreenContainerBinding bind(@NonNull View rootView) {
    // Checked explicitly because no later lookup would catch a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ComposeView throws ClassCastException here.
    ComposeView container = (ComposeView) rootView;

    return new FragmentScreenContainerBinding((ComposeView) rootView, container);
  }
}
