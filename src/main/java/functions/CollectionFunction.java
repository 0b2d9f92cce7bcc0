/*
 * Guava function whose behaviour is fixed by kind at construction. Kind 0 copies a collection into
 * an ImmutableMultiset.
 */
package functions;

import androidx.media3.exoplayer.hls.HlsSampleStreamWrapper;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMultiset;

import java.util.Collection;

public final class CollectionFunction implements Function {
  public final int kind;

  public CollectionFunction(int kind) {
    this.kind = kind;
  }

  @Override
  public Object apply(Object object) {
    switch (kind) {
      case 0:
        return ImmutableMultiset.copyOf((Collection) object);
      // Every nonzero kind expects an HlsSampleStreamWrapper, calls a() on it, then returns the
      // track types of its N.
      default:
        HlsSampleStreamWrapper wrapper = (HlsSampleStreamWrapper) object;
        wrapper.a();
        return wrapper.N.getTrackTypes();
    }
  }
}
