/*
 * Groups two zxing RSS data characters and a finder pattern as one value, any of which may be
 * null, with null-aware equality and hashing.
 */
package app.barcode;

import com.google.zxing.oned.rss.DataCharacter;
import com.google.zxing.oned.rss.FinderPattern;

/**
 * Two RSS data characters together with their finder pattern.
 */
public final class RssPair {
    public final DataCharacter first;
    public final DataCharacter second;
    public final FinderPattern finder;

	public RssPair(DataCharacter first, DataCharacter second,
			FinderPattern finder) {
		this.first = first;
		this.second = second;
		this.finder = finder;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RssPair)) {
			return false;
		}
		RssPair that = (RssPair) o;
		// Fields are compared pairwise with equals, and two nulls in the same slot count as a
		// match.
		return (first == null ? that.first == null : first.equals(that.first))
				&& (second == null ? that.second == null : second.equals(that.second))
				&& (finder == null ? that.finder == null : finder.equals(that.finder));
	}

	@Override
	public int hashCode() {
		// Nulls contribute 0 to the XOR, and swapping first and second gives the same hash; that
		// is allowed because unequal objects may share a hash.
		return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode()) ^ (finder == null ? 0 : finder.hashCode());
	}

	@Override
	public String toString() {
		return "[ " + first + " , " + second + " : " + (finder == null ? "null" : finder.getValue()) + " ]";
	}
}
