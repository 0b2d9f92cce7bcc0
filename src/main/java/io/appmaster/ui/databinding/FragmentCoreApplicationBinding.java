/*
 * Binds the fragment_core_application layout, whose root must be a RelativeLayout, to typed fields
 * for its drawers, sheet containers, modal views, Compose hosts and video container. Callers
 * either use one of the two inflate methods, which both end in bind, or call bind on a view they
 * already have. bind resolves fifteen children by id in a fixed order, reuses the root itself as
 * coreApp, and throws on the first child it cannot find, so a binding that bind returns has every
 * reference filled.
 */
package io.appmaster.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.appmaster.ui.R;

public final class FragmentCoreApplicationBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View bottomSheetBackgroundLayer;

  @NonNull
  public final FrameLayout bottomSheetContainer;

  @NonNull
  public final RelativeLayout coreApp;

  @NonNull
  public final ComposeView demoToolbar;

  @NonNull
  public final FrameLayout fullscreenVideoContainer;

  @NonNull
  public final ComposeView infoModal;

  @NonNull
  public final DrawerLayout leftDrawerLayout;

  @NonNull
  public final FrameLayout leftSideSheetContainer;

  @NonNull
  public final FrameLayout locationPickerContainer;

  @NonNull
  public final View modalBackgroundView;

  @NonNull
  public final FrameLayout modalContainer;

  @NonNull
  public final DrawerLayout rightDrawerLayout;

  @NonNull
  public final FrameLayout rightSideSheetContainer;

  @NonNull
  public final RelativeLayout rootModalView;

  @NonNull
  public final ComposeView snackbar;

  @NonNull
  public final FrameLayout subNavigationContainer;

  public FragmentCoreApplicationBinding(@NonNull RelativeLayout rootView,
      @NonNull View bottomSheetBackgroundLayer, @NonNull FrameLayout bottomSheetContainer,
      @NonNull RelativeLayout coreApp, @NonNull ComposeView demoToolbar,
      @NonNull FrameLayout fullscreenVideoContainer, @NonNull ComposeView infoModal,
      @NonNull DrawerLayout leftDrawerLayout, @NonNull FrameLayout leftSideSheetContainer,
      @NonNull FrameLayout locationPickerContainer, @NonNull View modalBackgroundView,
      @NonNull FrameLayout modalContainer, @NonNull DrawerLayout rightDrawerLayout,
      @NonNull FrameLayout rightSideSheetContainer, @NonNull RelativeLayout rootModalView,
      @NonNull ComposeView snackbar, @NonNull FrameLayout subNavigationContainer) {
    this.rootView = rootView;
    this.bottomSheetBackgroundLayer = bottomSheetBackgroundLayer;
    this.bottomSheetContainer = bottomSheetContainer;
    this.coreApp = coreApp;
    this.demoToolbar = demoToolbar;
    this.fullscreenVideoContainer = fullscreenVideoContainer;
    this.infoModal = infoModal;
    this.leftDrawerLayout = leftDrawerLayout;
    this.leftSideSheetContainer = leftSideSheetContainer;
    this.locationPickerContainer = locationPickerContainer;
    this.modalBackgroundView = modalBackgroundView;
    this.modalContainer = modalContainer;
    this.rightDrawerLayout = rightDrawerLayout;
    this.rightSideSheetContainer = rightSideSheetContainer;
    this.rootModalView = rootModalView;
    this.snackbar = snackbar;
    this.subNavigationContainer = subNavigationContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCoreApplicationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container until
    // something adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoreApplicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it; with attachToRoot
    // false, inflate returns the layout root rather than parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_core_application, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoreApplicationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // For example, with both sheet views present but no demoToolbar, the block exits holding
    // R.id.demoToolbar and the exception names it; the views after it are never searched.
    missingId: {
      id = R.id.bottomSheetBackgroundLayer;
      View bottomSheetBackgroundLayer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetBackgroundLayer == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_container;
      FrameLayout bottomSheetContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContainer == null) {
        break missingId;
      }

      // The root is cast after the first two lookups, so a root that is not a RelativeLayout but
      // has those two children fails here with ClassCastException, while a root missing either
      // child reports the missing id instead.
      RelativeLayout coreApp = (RelativeLayout) rootView;

      id = R.id.demoToolbar;
      ComposeView demoToolbar = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (demoToolbar == null) {
        break missingId;
      }

      id = R.id.fullscreen_video_container;
      FrameLayout fullscreenVideoContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fullscreenVideoContainer == null) {
        break missingId;
      }

      id = R.id.infoModal;
      ComposeView infoModal = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (infoModal == null) {
        break missingId;
      }

      id = R.id.left_drawer_layout;
      // The cast throws ClassCastException if a view with this id exists but is not a
      // DrawerLayout; only a null result leads to the missing-id error.
      DrawerLayout leftDrawerLayout = (DrawerLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerLayout == null) {
        break missingId;
      }

      id = R.id.left_side_sheet_container;
      FrameLayout leftSideSheetContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftSideSheetContainer == null) {
        break missingId;
      }

      id = R.id.location_picker_container;
      FrameLayout locationPickerContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (locationPickerContainer == null) {
        break missingId;
      }

      id = R.id.modal_background_view;
      View modalBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (modalBackgroundView == null) {
        break missingId;
      }

      id = R.id.modal_container;
      FrameLayout modalContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (modalContainer == null) {
        break missingId;
      }

      id = R.id.right_drawer_layout;
      DrawerLayout rightDrawerLayout = (DrawerLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightDrawerLayout == null) {
        break missingId;
      }

      id = R.id.right_side_sheet_container;
      FrameLayout rightSideSheetContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightSideSheetContainer == null) {
        break missingId;
      }

      id = R.id.root_modal_view;
      RelativeLayout rootModalView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootModalView == null) {
        break missingId;
      }

      id = R.id.snackbar;
      ComposeView snackbar = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (snackbar == null) {
        break missingId;
      }

      id = R.id.sub_navigation_container;
      FrameLayout subNavigationContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (subNavigationContainer == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as coreApp.
      return new FragmentCoreApplicationBinding((RelativeLayout) rootView,
          bottomSheetBackgroundLayer, bottomSheetContainer, coreApp, demoToolbar,
          fullscreenVideoContainer, infoModal, leftDrawerLayout, leftSideSheetContainer,
          locationPickerContainer, modalBackgroundView, modalContainer, rightDrawerLayout,
          rightSideSheetContainer, rootModalView, snackbar, subNavigationContainer);
    }
    // id holds the last value assigned, which belongs to the lookup that failed; getResourceName
    // gives its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
