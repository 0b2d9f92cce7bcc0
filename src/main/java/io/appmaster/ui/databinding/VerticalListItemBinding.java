/*
 * Binds the vertical_list_item layout, a single ComposeView that is both the root and the listItem
 * field, so the binding has no child views to search for. The inflate overloads inflate it and
 * delegate to bind.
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

public final class VerticalListItemBinding implements ViewBinding {
  @NonNull
  public final ComposeView rootView;

  @NonNull
  public final ComposeView listItem;

  public VerticalListItemBinding(@NonNull ComposeView rootView, @NonNull ComposeView listItem) {
    this.rootView = rootView;
    this.listItem = listItem;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalListItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      // The null check runs before the cast, so a null root fails with a message naming rootView.
      throw new NullPointerException("rootView");
    }

    ComposeView listItem = (ComposeView) rootView;

    return new VerticalListItemBinding((ComposeView) rootView, listItem);
  }

  @NonNull
  public static VerticalListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.vertical_list_item, parent, false);
    // Attaching is kept separate from inflation. When attachToParent is true, parent must not be
    // null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
