/*
 * Creates LocalCiceroneHolder through its no-argument constructor; getTargetScope returns the
 * given scope and all five annotation flags are false, so no scope or singleton marking is
 * reported.
 */
package io.appmaster.ui.core;

import toothpick.Factory;
import toothpick.Scope;

public final class LocalCiceroneHolder__Factory implements Factory<LocalCiceroneHolder> {
  @Override
  public LocalCiceroneHolder createInstance(Scope scope) {
    // Nothing is read from the scope, and each call returns a new holder.
    return new LocalCiceroneHolder();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
