/*
 * Single no-argument callback, fired once the visible map region stops changing.
 */
package com.dorverio.listeners.interfaces;

public interface MapChangedListener {
	public void onMapChanged();
}
