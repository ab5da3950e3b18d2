// Stand-in for the Maps v1 add-on's Overlay: something a MapView holds in its overlay list.
package com.google.android.maps;

/**
 * Empty in this stub; the Maps add-on's Overlay declares draw and onTap for subclasses to
 * override.
 */
public abstract class Overlay {
}
