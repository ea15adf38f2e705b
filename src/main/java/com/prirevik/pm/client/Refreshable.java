/*
 * Navigation entry that also offers a refresh() call.
 */
package com.prirevik.pm.client;

public interface Refreshable extends NavigationEntry {

	void refresh();
}
