/*
 * Holds a snapshot of a list of items with an integer position and a completion flag that the
 * constructor always sets to false.
 */
package app.barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * A copied list of items together with its position.
 */
public final class CandidateList {
    public final ArrayList items;
    public final int position;
    public final boolean complete;

	public CandidateList(List encodedMessage, int position) {
		// Copying the argument means later changes to the caller's list do not show up in this
		// object.
		this.items = new ArrayList(encodedMessage);
		this.position = position;
		this.complete = false;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CandidateList)) {
			return false;
		}
		CandidateList that = (CandidateList) o;
		// Equality and the hash use only items and complete, so two lists with the same items at
		// different positions compare equal.
		return this.items.equals(that.items)
				&& this.complete == that.complete;
	}

	@Override
	public int hashCode() {
		return this.items.hashCode() ^ Boolean.valueOf(this.complete).hashCode();
	}

	@Override
	public String toString() {
		return "{ " + items + " }";
	}
}
