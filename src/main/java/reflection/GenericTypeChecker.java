/*
 * Walks a generic type recursively, descending through type arguments, wildcard bounds and generic
 * array component types. It records an exception for each unresolved type variable it reaches and
 * names the method in the message.
 */
package reflection;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.List;

public final class GenericTypeChecker {
  public final Method method;

  public GenericTypeChecker(Method method) {
    this.method = method;
  }

  /**
   * Errors are appended to the caller's list rather than thrown, so every problem in one type is
   * collected. Plain Class types add nothing.
   */
  public void validateType(Type type, List<Throwable> exceptions) {
    if (type instanceof TypeVariable) {
      String message =
          "Method "
              + method.getName()
              + "() contains unresolved type variable " + type;
      exceptions.add(new Exception(message));
    } else if (type instanceof ParameterizedType) {
      for (Type inner : ((ParameterizedType) type).getActualTypeArguments()) {
        validateType(inner, exceptions);
      }
    } else if (type instanceof WildcardType) {
      WildcardType wildcard = (WildcardType) type;
      // Both upper and lower bounds are checked. For example, List<? super T> reports T through
      // the lower bound.
      for (Type upper : wildcard.getUpperBounds()) {
        validateType(upper, exceptions);
      }
      for (Type lower : wildcard.getLowerBounds()) {
        validateType(lower, exceptions);
      }
    } else if (type instanceof GenericArrayType) {
      GenericArrayType arrayType = (GenericArrayType) type;
      validateType(arrayType.getGenericComponentType(), exceptions);
    }
  }
}
