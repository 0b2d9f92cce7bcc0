/*
 * Binds the controls of a video playback layout to typed fields, so callers reach each view
 * without lookups of their own. inflate builds R.layout.exo_playback_control_view and hands its
 * root to bind, which finds each of twenty-four required children by ID, in a fixed order, and
 * wraps them with the root in a new instance. If any child is absent, bind stops at the first
 * missing one and throws a NullPointerException naming its resource. All fields are final and set
 * once in the constructor.
 */
package io.appmaster.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.appmaster.ui.R;

/** A {@link androidx.viewbinding.ViewBinding} for {@code layout/exo_playback_control_view}. */
public final class ExoPlaybackControlViewBinding implements ViewBinding {
  /**
   * The inflated layout itself, cast to FrameLayout in bind and returned by getRoot; it is not
   * looked up by ID.
   */
  @NonNull public final FrameLayout rootLayout;

  @NonNull public final LinearLayout exoBasicControls;

  @NonNull public final FrameLayout exoBottomBar;

  @NonNull public final LinearLayout exoCenterControls;

  /**
   * Typed as plain View, so bind checks only that a view with this ID exists, whatever its class.
   */
  @NonNull public final View exoControlsBackground;

  @NonNull public final TextView exoDuration;

  @NonNull public final LinearLayout exoExtraControls;

  @NonNull public final HorizontalScrollView exoExtraControlsScrollView;

  @NonNull public final ImageButton exoFullscreenBtn;

  @NonNull public final LinearLayout exoMinimalControls;

  @NonNull public final ImageButton exoMinimalFullscreen;

  @NonNull public final ImageButton exoNext;

  @NonNull public final ImageButton exoOverflowHide;

  @NonNull public final ImageButton exoOverflowShow;

  @NonNull public final ImageButton exoPlayPause;

  @NonNull public final TextView exoPosition;

  @NonNull public final ImageButton exoPrev;

  /**
   * Also a plain View; only its presence under this ID is required.
   */
  @NonNull public final View exoProgressPlaceholder;

  @NonNull public final ImageButton exoRepeatToggle;

  @NonNull public final ImageButton exoSettings;

  @NonNull public final ImageButton exoShuffle;

  @NonNull public final ImageButton exoSubtitle;

  @NonNull public final LinearLayout exoTime;

  @NonNull public final ImageButton exoVr;

  @NonNull public final ImageView videoCoverImage;

  public ExoPlaybackControlViewBinding(@NonNull FrameLayout rootLayout,
      @NonNull LinearLayout exoBasicControls, @NonNull FrameLayout exoBottomBar,
      @NonNull LinearLayout exoCenterControls, @NonNull View exoControlsBackground,
      @NonNull TextView exoDuration, @NonNull LinearLayout exoExtraControls,
      @NonNull HorizontalScrollView exoExtraControlsScrollView, @NonNull ImageButton exoFullscreenBtn,
      @NonNull LinearLayout exoMinimalControls, @NonNull ImageButton exoMinimalFullscreen,
      @NonNull ImageButton exoNext, @NonNull ImageButton exoOverflowHide,
      @NonNull ImageButton exoOverflowShow, @NonNull ImageButton exoPlayPause,
      @NonNull TextView exoPosition, @NonNull ImageButton exoPrev,
      @NonNull View exoProgressPlaceholder, @NonNull ImageButton exoRepeatToggle,
      @NonNull ImageButton exoSettings, @NonNull ImageButton exoShuffle,
      @NonNull ImageButton exoSubtitle, @NonNull LinearLayout exoTime, @NonNull ImageButton exoVr,
      @NonNull ImageView videoCoverImage) {
    this.rootLayout = rootLayout;
    this.exoBasicControls = exoBasicControls;
    this.exoBottomBar = exoBottomBar;
    this.exoCenterControls = exoCenterControls;
    this.exoControlsBackground = exoControlsBackground;
    this.exoDuration = exoDuration;
    this.exoExtraControls = exoExtraControls;
    this.exoExtraControlsScrollView = exoExtraControlsScrollView;
    this.exoFullscreenBtn = exoFullscreenBtn;
    this.exoMinimalControls = exoMinimalControls;
    this.exoMinimalFullscreen = exoMinimalFullscreen;
    this.exoNext = exoNext;
    this.exoOverflowHide = exoOverflowHide;
    this.exoOverflowShow = exoOverflowShow;
    this.exoPlayPause = exoPlayPause;
    this.exoPosition = exoPosition;
    this.exoPrev = exoPrev;
    this.exoProgressPlaceholder = exoProgressPlaceholder;
    this.exoRepeatToggle = exoRepeatToggle;
    this.exoSettings = exoSettings;
    this.exoShuffle = exoShuffle;
    this.exoSubtitle = exoSubtitle;
    this.exoTime = exoTime;
    this.exoVr = exoVr;
    this.videoCoverImage = videoCoverImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ExoPlaybackControlViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not apply layout params from the layout's root element.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExoPlaybackControlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params from it, but attach is false so the
    // inflater returns the layout root rather than the parent; attaching is done below.
    View root = inflater.inflate(R.layout.exo_playback_control_view, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    // bind runs after attaching, so if a child is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ExoPlaybackControlViewBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break the error path knows which view was
    // missing.
    int id;
    // Any failed lookup breaks out of this labeled block to the error code below, skipping the
    // return; the block otherwise ends only through that return.
    missingId: {
      id = R.id.exo_basic_controls;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // ID; a view of another class under the ID fails the assignment with ClassCastException
      // instead.
      LinearLayout exoBasicControls = ViewBindings.findChildViewById(rootView, id);
      if (exoBasicControls == null) {
        break missingId;
      }

      id = R.id.exo_bottom_bar;
      FrameLayout exoBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (exoBottomBar == null) {
        break missingId;
      }

      id = R.id.exo_center_controls;
      LinearLayout exoCenterControls = ViewBindings.findChildViewById(rootView, id);
      if (exoCenterControls == null) {
        break missingId;
      }

      id = R.id.exo_controls_background;
      View exoControlsBackground = ViewBindings.findChildViewById(rootView, id);
      if (exoControlsBackground == null) {
        break missingId;
      }

      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_extra_controls;
      LinearLayout exoExtraControls = ViewBindings.findChildViewById(rootView, id);
      if (exoExtraControls == null) {
        break missingId;
      }

      id = R.id.exo_extra_controls_scroll_view;
      // Lookups run in declaration order, so only the first gap is reported: if exo_duration and
      // exo_vr were both absent, id would still hold R.id.exo_duration at the break.
      HorizontalScrollView exoExtraControlsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (exoExtraControlsScrollView == null) {
        break missingId;
      }

      id = R.id.exo_fullscreen_btn;
      ImageButton exoFullscreenBtn = ViewBindings.findChildViewById(rootView, id);
      if (exoFullscreenBtn == null) {
        break missingId;
      }

      id = R.id.exo_minimal_controls;
      LinearLayout exoMinimalControls = ViewBindings.findChildViewById(rootView, id);
      if (exoMinimalControls == null) {
        break missingId;
      }

      id = R.id.exo_minimal_fullscreen;
      ImageButton exoMinimalFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (exoMinimalFullscreen == null) {
        break missingId;
      }

      id = R.id.exo_next;
      ImageButton exoNext = ViewBindings.findChildViewById(rootView, id);
      if (exoNext == null) {
        break missingId;
      }

      id = R.id.exo_overflow_hide;
      ImageButton exoOverflowHide = ViewBindings.findChildViewById(rootView, id);
      if (exoOverflowHide == null) {
        break missingId;
      }

      id = R.id.exo_overflow_show;
      ImageButton exoOverflowShow = ViewBindings.findChildViewById(rootView, id);
      if (exoOverflowShow == null) {
        break missingId;
      }

      id = R.id.exo_play_pause;
      ImageButton exoPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (exoPlayPause == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_prev;
      ImageButton exoPrev = ViewBindings.findChildViewById(rootView, id);
      if (exoPrev == null) {
        break missingId;
      }

      // A placeholder view is still required; its absence fails the bind like any other.
      id = R.id.exo_progress_placeholder;
      View exoProgressPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (exoProgressPlaceholder == null) {
        break missingId;
      }

      id = R.id.exo_repeat_toggle;
      ImageButton exoRepeatToggle = ViewBindings.findChildViewById(rootView, id);
      if (exoRepeatToggle == null) {
        break missingId;
      }

      id = R.id.exo_settings;
      ImageButton exoSettings = ViewBindings.findChildViewById(rootView, id);
      if (exoSettings == null) {
        break missingId;
      }

      id = R.id.exo_shuffle;
      ImageButton exoShuffle = ViewBindings.findChildViewById(rootView, id);
      if (exoShuffle == null) {
        break missingId;
      }

      id = R.id.exo_subtitle;
      ImageButton exoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (exoSubtitle == null) {
        break missingId;
      }

      id = R.id.exo_time;
      LinearLayout exoTime = ViewBindings.findChildViewById(rootView, id);
      if (exoTime == null) {
        break missingId;
      }

      id = R.id.exo_vr;
      ImageButton exoVr = ViewBindings.findChildViewById(rootView, id);
      if (exoVr == null) {
        break missingId;
      }

      // Last required lookup; getting past it means all twenty-four children were found.
      id = R.id.video_cover_image;
      ImageView videoCoverImage = ViewBindings.findChildViewById(rootView, id);
      if (videoCoverImage == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a FrameLayout throws
      // ClassCastException here, after every child was found.
      return new ExoPlaybackControlViewBinding((FrameLayout) rootView, exoBasicControls,
          exoBottomBar, exoCenterControls, exoControlsBackground, exoDuration,
          exoExtraControls, exoExtraControlsScrollView, exoFullscreenBtn, exoMinimalControls,
          exoMinimalFullscreen, exoNext, exoOverflowHide, exoOverflowShow, exoPlayPause,
          exoPosition, exoPrev, exoProgressPlaceholder, exoRepeatToggle, exoSettings,
          exoShuffle, exoSubtitle, exoTime, exoVr, videoCoverImage);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message;
    // it throws Resources.NotFoundException if the ID names no resource.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view is reported as a NullPointerException, the same type the barcode
    // binding uses for a null root.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
