/*
 * Binds the signature_pad layout, whose root view is itself a SignaturePad, and exposes that one
 * view as both rootView and signaturePad. Both inflate overloads lead to bind.
 */
package io.appmaster.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.appmaster.ui.R;
import io.appmaster.ui.signaturepad.views.SignaturePad;

public final class SignaturePadBinding implements ViewBinding {
  @NonNull
  public final SignaturePad rootView;

  @NonNull
  public final SignaturePad signaturePad;

  public SignaturePadBinding(@NonNull SignaturePad rootView, @NonNull SignaturePad signaturePad) {
    this.rootView = rootView;
    this.signaturePad = signaturePad;
  }

  @Override
  @NonNull
  public SignaturePad getRoot() {
    return rootView;
  }

  @NonNull
  public static SignaturePadBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed because the root is the signature pad. A root of any other type
    // fails this cast with a ClassCastException.
    SignaturePad signaturePad = (SignaturePad) rootView;

    return new SignaturePadBinding((SignaturePad) rootView, signaturePad);
  }

  @NonNull
  public static SignaturePadBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated view gets no layout params from a parent and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignaturePadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.signature_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
