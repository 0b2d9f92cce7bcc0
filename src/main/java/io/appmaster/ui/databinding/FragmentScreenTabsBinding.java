/*
 * Binds the fragment_screen_tabs layout: a LinearLayout root with a ComposeView, a TabLayout and a
 * ViewPager2 that are found by id. The inflate methods inflate against an optional parent, attach
 * the result by hand when asked, and pass the layout root to bind. bind checks compose_container,
 * then the root type, then tab_layout and tab_viewpager, and throws for the first of those ids it
 * cannot find.
 */
package io.appmaster.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import io.appmaster.ui.R;

public final class FragmentScreenTabsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ComposeView composeContainer;

  /**
   * Same object as rootView, set by bind without any lookup.
   */
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 tabViewpager;

  public FragmentScreenTabsBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView composeContainer, @NonNull LinearLayout linearLayout,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 tabViewpager) {
    this.rootView = rootView;
    this.composeContainer = composeContainer;
    this.linearLayout = linearLayout;
    this.tabLayout = tabLayout;
    this.tabViewpager = tabViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScreenTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScreenTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root; adding it to parent happens
    // on the next lines, and a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_screen_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScreenTabsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Example: if tab_layout is found but tab_viewpager is not, the block exits with
    // R.id.tab_viewpager and the exception names that id.
    missingId: {
      id = R.id.compose_container;
      ComposeView composeContainer = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeContainer == null) {
        break missingId;
      }

      // The root is cast after compose_container is found; a root that is not a LinearLayout
      // throws ClassCastException here before either tab view is searched.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.tab_layout;
      // The TabLayout and the ViewPager2 are only held here; nothing in this class links the tabs
      // to the pager.
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_viewpager;
      ViewPager2 tabViewpager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (tabViewpager == null) {
        break missingId;
      }

      return new FragmentScreenTabsBinding((LinearLayout) rootView, composeContainer, linearLayout,
          tabLayout, tabViewpager);
    }
    // id holds the id of the lookup that failed; getResourceName gives its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
