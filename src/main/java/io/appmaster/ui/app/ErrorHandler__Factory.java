/*
 * Creates ErrorHandler for the Toothpick injector by fetching its Router, Json and ResourceManager
 * from the given scope and passing them to the constructor. getTargetScope returns that scope
 * unchanged, and all five has*Annotation methods return false, so the factory reports no scope,
 * singleton or releasable marking.
 */
package io.appmaster.ui.app;

import com.github.terrakok.cicerone.Router;

import io.appmaster.ui.util.ResourceManager;

import kotlinx.serialization.json.Json;

import toothpick.Factory;
import toothpick.Scope;

public final class ErrorHandler__Factory implements Factory<ErrorHandler> {
  @Override
  public ErrorHandler createInstance(Scope scope) {
    // Dependencies resolve in the caller's own scope, because getTargetScope returns it as is.
    Scope targetScope = getTargetScope(scope);
    Router router = targetScope.getInstance(Router.class);
    Json json = targetScope.getInstance(Json.class);
    ResourceManager resourceManager = targetScope.getInstance(ResourceManager.class);
    return new ErrorHandler(router, json, resourceManager);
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
