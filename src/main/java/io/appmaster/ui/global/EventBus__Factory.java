package io.appmaster.ui.global;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Toothpick factory that builds a new EventBus on each request. Every annotation flag is false,
 * so the instance is neither scoped nor a singleton; BaseModule binds it as a singleton.
 */
public final class EventBus__Factory implements Factory<EventBus> {
  @Override
  public EventBus createInstance(Scope scope) {
    return new EventBus();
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
