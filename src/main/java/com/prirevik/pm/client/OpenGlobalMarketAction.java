/*
 * Opens the global market by pushing a buy-items screen titled with the localized market string
 * and keyed by the fixed name "globalmarket".
 */
package com.prirevik.pm.client;

class OpenGlobalMarketAction extends ClickAction
{
	final MafiaMain activity;

	OpenGlobalMarketAction(MafiaMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void performAction()
	{
		String buyItemsTitle = activity.clientContext.getText(R.string.global_market).toString();
		activity.pushScreen(new BuyItemsScreen2(activity, buyItemsTitle, "globalmarket"), true);
	}

	
}
