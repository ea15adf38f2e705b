/*
 * A single no-argument callback for announcing a change.
 */
package com.prirevik.pm.client;

public interface ChangeListener {
	void onChanged();
}
