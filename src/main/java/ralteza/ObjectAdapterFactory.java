/*
 * Gson factory that supplies an ObjectTypeAdapter using the given number strategy, and only for
 * requests whose raw type is exactly Object.
 */
package ralteza;

import com.nimbusds.jose.shaded.gson.Gson;
import com.nimbusds.jose.shaded.gson.ToNumberStrategy;
import com.nimbusds.jose.shaded.gson.TypeAdapter;
import com.nimbusds.jose.shaded.gson.TypeAdapterFactory;
import com.nimbusds.jose.shaded.gson.internal.bind.ObjectTypeAdapter;
import com.nimbusds.jose.shaded.gson.reflect.TypeToken;

public final class ObjectAdapterFactory implements TypeAdapterFactory {
  public ObjectAdapterFactory(ToNumberStrategy strategy) {
    this.toNumberStrategy = strategy;
  }

  public final ToNumberStrategy toNumberStrategy;

  @SuppressWarnings("unchecked")
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // A new adapter is built on each matching call. Every other type gets null, which leaves that
    // type to other factories.
    return type.getRawType() == Object.class
        ? (TypeAdapter<T>) new ObjectTypeAdapter(gson, toNumberStrategy)
        : null;
  }
}
