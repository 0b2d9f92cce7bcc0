/*
 * Wraps the barcode scanner layout, whose root is itself a DecoratedBarcodeView, in a binding that
 * exposes that one view as both root and barcode. inflate builds R.layout.decorated_barcode_view,
 * optionally adds it to a parent, then passes it to bind, which casts the root and builds the
 * instance.
 */
package io.appmaster.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import io.appmaster.ui.R;

/** A {@link androidx.viewbinding.ViewBinding} for {@code layout/decorated_barcode_view}. */
public final class DecoratedBarcodeViewBinding implements ViewBinding {
  /**
   * When built by bind, root and barcode always refer to the same object.
   */
  @NonNull public final DecoratedBarcodeView root;

  @NonNull public final DecoratedBarcodeView barcode;

  public DecoratedBarcodeViewBinding(@NonNull DecoratedBarcodeView root,
      @NonNull DecoratedBarcodeView barcode) {
    this.root = root;
    this.barcode = barcode;
  }

  @Override
  @NonNull
  public DecoratedBarcodeView getRoot() {
    return root;
  }

  @NonNull
  public static DecoratedBarcodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DecoratedBarcodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root, not the parent; if
    // attachToParent is true while parent is null, the next step throws NullPointerException.
    View root = inflater.inflate(R.layout.decorated_barcode_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DecoratedBarcodeViewBinding bind(@NonNull View rootView) {
    // Fails with a named NullPointerException before the cast, rather than a bare one inside it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the barcode view.
    DecoratedBarcodeView barcode = (DecoratedBarcodeView) rootView;
    return new DecoratedBarcodeViewBinding(barcode, barcode);
  }
}
