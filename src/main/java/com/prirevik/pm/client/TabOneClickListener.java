/*
 * Click action for the middle tab. It sets the three tab backgrounds so only the middle one shows
 * as selected, records tab index 1 on the page, and pushes the activity's tab-one screen.
 */
package com.prirevik.pm.client;

import android.widget.TextView;

/**
 * Selects the middle tab of the page.
 */
class TabOneClickListener extends ClickAction {
	final MessageCenterPage page;
	final TextView leftTab;
	final TextView middleTab;
	final TextView rightTab;

	TabOneClickListener(MessageCenterPage page,
			TextView leftTab, TextView middleTab, TextView rightTab) {
		this.page = page;
		this.leftTab = leftTab;
		this.middleTab = middleTab;
		this.rightTab = rightTab;
	}

	@Override
	public void performAction() {
		// Set the tab backgrounds.
		this.leftTab.setBackgroundDrawable(this.page.activity.clientContext.getDrawable(R.drawable.tab_left_unselected));
		this.middleTab.setBackgroundDrawable(this.page.activity.clientContext.getDrawable(R.drawable.tab_middle_selected));
		this.rightTab.setBackgroundDrawable(this.page.activity.clientContext.getDrawable(R.drawable.tab_right_unselected));
		// A refresh is requested only when switching from another tab. Clicking the middle tab
		// while it is already selected passes false.
		boolean fireRefreshEvent =
			this.page.tabIndex != 1;
		this.page.tabIndex = 1;
		this.page.activity.pushScreen(
				this.page.activity.tabOneScreen,
				fireRefreshEvent);
	}
}
