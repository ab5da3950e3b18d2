// Stand-in for the Maps v1 add-on's MapController: keeps the centre it is animated to and the
// zoom level (1 to 21); zoomIn and zoomOut answer whether the level changed.
package com.google.android.maps;

public class MapController {
	static final int MIN_ZOOM = 1;
	static final int MAX_ZOOM = 21;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = MIN_ZOOM;

	/**
	 * The centre changes at once, whereas the real controller moves the map there over time.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
	}

	public int setZoom(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		return zoom;
	}

	public boolean zoomIn() {
		int before = zoom;
		return setZoom(zoom + 1) != before;
	}

	public boolean zoomOut() {
		int before = zoom;
		return setZoom(zoom - 1) != before;
	}
}
