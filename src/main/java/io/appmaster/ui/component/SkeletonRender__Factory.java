/*
 * Creates SkeletonRender by fetching Json and ColorTools from the given scope and passing them to
 * its constructor. getTargetScope returns that scope unchanged and all five annotation flags are
 * false, so Toothpick sees no scope or singleton marking.
 */
package io.appmaster.ui.component;

import io.appmaster.sdk.base.ColorTools;

import kotlinx.serialization.json.Json;

import toothpick.Factory;
import toothpick.Scope;

public final class SkeletonRender__Factory implements Factory<SkeletonRender> {
  @Override
  public SkeletonRender createInstance(Scope scope) {
    // Json is fetched before ColorTools, matching the constructor's parameter order.
    Scope targetScope = getTargetScope(scope);
    Json json = targetScope.getInstance(Json.class);
    ColorTools colorTools = targetScope.getInstance(ColorTools.class);
    return new SkeletonRender(json, colorTools);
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
