/*
 * Gson factory that returns a fixed number adapter, and only for requests whose raw type is
 * exactly Number.
 */
package ralteza;

import com.nimbusds.jose.shaded.gson.Gson;
import com.nimbusds.jose.shaded.gson.TypeAdapter;
import com.nimbusds.jose.shaded.gson.TypeAdapterFactory;
import com.nimbusds.jose.shaded.gson.internal.bind.NumberTypeAdapter;
import com.nimbusds.jose.shaded.gson.reflect.TypeToken;

public final class NumberAdapterFactory implements TypeAdapterFactory {
  public NumberAdapterFactory(NumberTypeAdapter adapter) {
    this.adapt = adapter;
  }

  public final NumberTypeAdapter adapt;

  @SuppressWarnings("unchecked")
  @Override
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // The comparison is exact equality, so subtypes such as Integer get null. Gson then asks its
    // other factories.
    return type.getRawType() == Number.class ? (TypeAdapter<T>) adapt : null;
  }
}
