/*
 * Binds the fragment_list_screen layout, a LinearLayout root holding two FrameLayout containers
 * that are found by id. The inflate methods inflate against an optional parent and hand the layout
 * root to bind. bind looks up compose_container first and screen_container second, and throws for
 * whichever of the two it cannot find first.
 */
package io.appmaster.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.appmaster.ui.R;

public final class FragmentListScreenBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout composeContainer;

  /**
   * The root view itself, set by bind without any lookup.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final FrameLayout screenContainer;

  public FragmentListScreenBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout composeContainer, @NonNull LinearLayout linearLayout,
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
  public static FragmentListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params for parent while still
    // returning the layout root, which is what bind expects.
    View root = inflater.inflate(R.layout.fragment_list_screen, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // For example, a root missing only screen_container passes the first lookup and the root cast,
    // then leaves the block with R.id.screen_container.
    missingId: {
      id = R.id.compose_container;
      FrameLayout composeContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (composeContainer == null) {
        break missingId;
      }

      // Cast between the two lookups; a root that is not a LinearLayout but does have
      // compose_container fails here with ClassCastException.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.screen_container;
      FrameLayout screenContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (screenContainer == null) {
        break missingId;
      }

      return new FragmentListScreenBinding((LinearLayout) rootView, composeContainer, linearLayout,
          screenContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
