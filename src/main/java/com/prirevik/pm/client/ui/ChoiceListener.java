/*
 * Receives the step id of a chosen option, plus cancel notifications.
 */
package com.prirevik.pm.client.ui;

public interface ChoiceListener extends CancelListener{

	void onChoice(int stepId);
	
}
