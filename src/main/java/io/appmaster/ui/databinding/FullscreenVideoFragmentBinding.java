/*
 * Binds the fullscreen_video_fragment layout. Its RelativeLayout root also serves as
 * fullscreenVideoContainer and holds a child PlayerView found by the player_view id. The inflate
 * overloads inflate the layout without attaching it and hand it to bind, which throws if the
 * player view is absent.
 */
package io.appmaster.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.appmaster.ui.R;

public final class FullscreenVideoFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout fullscreenVideoContainer;

  @NonNull
  public final PlayerView playerView;

  public FullscreenVideoFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fullscreenVideoContainer, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.fullscreenVideoContainer = fullscreenVideoContainer;
    this.playerView = playerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FullscreenVideoFragmentBinding bind(@NonNull View rootView) {
    RelativeLayout fullscreenVideoContainer = (RelativeLayout) rootView;
    int id;
    // id is set before the lookup, so breaking out of this block leaves id naming the view that
    // was not found.
    missingId: {
      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      return new FullscreenVideoFragmentBinding((RelativeLayout) rootView,
          fullscreenVideoContainer, playerView);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception
    // message names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static FullscreenVideoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullscreenVideoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent gives the root layout params that suit the parent without attaching
    // it. Attaching is done separately, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fullscreen_video_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
