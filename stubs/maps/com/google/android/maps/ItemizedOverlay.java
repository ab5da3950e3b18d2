// Stand-in for the Maps v1 add-on's ItemizedOverlay: an overlay of items drawn with one marker
// (this stand-in draws nothing); the subclass holds the items and hands them out through
// createItem and size.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/**
	 * The default marker is ignored. The real ItemizedOverlay keeps it to draw items that have no
	 * marker of their own.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();
}
