// Stand-in for the Maps v1 add-on's MapView: a plain view that draws no map; it keeps what it is
// given (satellite mode, built-in zoom controls, its overlays and its controller).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean satellite;
	private boolean builtInZoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSatellite(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		setBackgroundColor(on ? Color.rgb(60, 80, 60) : Color.rgb(170, 200, 160));
	}

	public boolean isSatellite() {
		return satellite;
	}

	/**
	 * Only the flag is stored. The real MapView shows zoom buttons, which this view never draws.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	public int getZoomLevel() {
		return controller.zoom;
	}
}
