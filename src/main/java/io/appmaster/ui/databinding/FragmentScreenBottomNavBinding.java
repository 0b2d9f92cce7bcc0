/*
 * Binds the fragment_screen_bottom_nav layout: a LinearLayout root, a ComposeView found as
 * compose_container and a FrameLayout found as screen_container. Both inflate methods return bind
 * applied to the layout root. bind checks compose_container, then the root type, then
 * screen_container, and stops at the first failure.
 */
package io.appmaster.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.appmaster.ui.R;

public final class FragmentScreenBottomNavBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ComposeView composeContainer;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final FrameLayout screenContainer;

  public FragmentScreenBottomNavBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView composeContainer, @NonNull LinearLayout linearLayout,
      @NonNull FrameLayout screenContainer) {
    this.rootView = rootView;
    this.composeContainer = composeContainer;
    this.linearLayout = linearLayout;
    this.screenContainer = screenContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScreenBottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScreenBottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_screen_bottom_nav, parent, false);
    // With true and a null parent, addView throws NullPointerException; otherwise the root is
    // added after inflation so that bind still receives the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScreenBottomNavBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.compose_container;
      // A view with this id that is not a ComposeView throws ClassCastException rather than being
      // reported as missing.
      ComposeView composeContainer = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeContainer == null) {
        break missingId;
      }

      // The root doubles as linearLayout; a root of another type fails here after
      // compose_container has already been found.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.screen_container;
      FrameLayout screenContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (screenContainer == null) {
        break missingId;
      }

      return new FragmentScreenBottomNavBinding((LinearLayout) rootView, composeContainer,
          linearLayout, screenContainer);
    }
    // id holds the id of the lookup that failed; getResourceName gives its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
