/*
 * Binds the shimmer_map layout: a RelativeLayout root holding seven map pin images and a
 * ShimmerFrameLayout. bind resolves all eight child views by id in a fixed order and builds the
 * binding only when every one is found. Otherwise it throws a NullPointerException that names the
 * first missing id. The inflate overloads inflate the layout without attaching it, add it to the
 * parent if asked, and then call bind.
 */
package io.appmaster.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.appmaster.ui.R;
import io.appmaster.ui.shimmer.ShimmerFrameLayout;

public final class ShimmerMapBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView mapPin1;

  @NonNull
  public final AppCompatImageView mapPin2;

  @NonNull
  public final AppCompatImageView mapPin3;

  @NonNull
  public final AppCompatImageView mapPin4;

  @NonNull
  public final AppCompatImageView mapPin5;

  @NonNull
  public final AppCompatImageView mapPin6;

  @NonNull
  public final AppCompatImageView mapPin7;

  @NonNull
  public final ShimmerFrameLayout shimmerMap;

  public ShimmerMapBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView mapPin1,
      @NonNull AppCompatImageView mapPin2, @NonNull AppCompatImageView mapPin3,
      @NonNull AppCompatImageView mapPin4, @NonNull AppCompatImageView mapPin5,
      @NonNull AppCompatImageView mapPin6, @NonNull AppCompatImageView mapPin7,
      @NonNull ShimmerFrameLayout shimmerMap) {
    this.rootView = rootView;
    this.mapPin1 = mapPin1;
    this.mapPin2 = mapPin2;
    this.mapPin3 = mapPin3;
    this.mapPin4 = mapPin4;
    this.mapPin5 = mapPin5;
    this.mapPin6 = mapPin6;
    this.mapPin7 = mapPin7;
    this.shimmerMap = shimmerMap;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run from pin 1 to pin 7 and then shimmer_map, stopping at the first miss. For example,
   * if map_pin_3 is absent, pins 4 to 7 and shimmer_map are never searched, and the message
   * reports map_pin_3's resource name.
   */
  @NonNull
  public static ShimmerMapBinding bind(@NonNull View rootView) {
    // On the first missing child view, id keeps its resource id for the error below.
    int id;
    missingId: {
      id = R.id.map_pin_1;
      AppCompatImageView mapPin1 = ViewBindings.findChildViewById(rootView, id);
      if (mapPin1 == null) {
        break missingId;
      }

      id = R.id.map_pin_2;
      AppCompatImageView mapPin2 = ViewBindings.findChildViewById(rootView, id);
      if (mapPin2 == null) {
        break missingId;
      }

      id = R.id.map_pin_3;
      AppCompatImageView mapPin3 = ViewBindings.findChildViewById(rootView, id);
      if (mapPin3 == null) {
        break missingId;
      }

      id = R.id.map_pin_4;
      AppCompatImageView mapPin4 = ViewBindings.findChildViewById(rootView, id);
      if (mapPin4 == null) {
        break missingId;
      }

      id = R.id.map_pin_5;
      AppCompatImageView mapPin5 = ViewBindings.findChildViewById(rootView, id);
      if (mapPin5 == null) {
        break missingId;
      }

      id = R.id.map_pin_6;
      AppCompatImageView mapPin6 = ViewBindings.findChildViewById(rootView, id);
      if (mapPin6 == null) {
        break missingId;
      }

      id = R.id.map_pin_7;
      AppCompatImageView mapPin7 = ViewBindings.findChildViewById(rootView, id);
      if (mapPin7 == null) {
        break missingId;
      }

      id = R.id.shimmer_map;
      ShimmerFrameLayout shimmerMap = ViewBindings.findChildViewById(rootView, id);
      if (shimmerMap == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all lookups succeed, so a missing child is
      // reported before a root of the wrong type would fail with a ClassCastException.
      return new ShimmerMapBinding((RelativeLayout) rootView, mapPin1, mapPin2, mapPin3, mapPin4,
          mapPin5, mapPin6, mapPin7, shimmerMap);
    }
    // This point is reached only through a break, so id always holds a looked-up id here.
    // getResourceName converts it to a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ShimmerMapBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with attachToRoot false still lets the inflater create layout params for
    // the parent's type. addView attaches the view only when requested, and a null parent with
    // attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.shimmer_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
