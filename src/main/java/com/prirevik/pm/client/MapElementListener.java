package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.MapElementActionsChange;
import com.prirevik.pm.client.messages.MapElementAttackResult;
import com.prirevik.pm.client.messages.MapElementAttentionMessage;
import com.prirevik.pm.client.messages.MapElementCashChangeMessage;
import com.prirevik.pm.client.messages.MapElementDisplayLayersChange;
import com.prirevik.pm.client.messages.MapElementDisplayStringChangeMessage;
import com.prirevik.pm.client.messages.MapElementExpChange;
import com.prirevik.pm.client.messages.MapElementHpChange;
import com.prirevik.pm.client.messages.MapElementMovementSpeedChangeMessage;
import com.prirevik.pm.client.messages.MapElementNameChange;
import com.prirevik.pm.client.messages.MapElementUpdateTimer;

/**
 * Passes the map element changes that have no listener of their own to the map overlay's handler
 * for each message; without a map overlay they are dropped.
 */
class MapElementListener implements GruntListener {
	final MafiaMain activity;

	MapElementListener(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		// the player's own hp, experience and cash go to the HUD as well
		this.activity.applyPlayerChange(message);
		MapCharacterOverlay screen = this.activity.mapScreen;
		if (screen == null) {
			return;
		}
		// a hit brings both the hp change and the attack result: the hp change draws the "-N HP" text
		if (message instanceof MapElementHpChange) {
			screen.onHpChanged((MapElementHpChange) message, true);
		} else if (message instanceof MapElementExpChange) {
			screen.onDamage((MapElementExpChange) message);
		} else if (message instanceof MapElementAttackResult) {
			screen.onHealed((MapElementAttackResult) message, false);
		} else if (message instanceof MapElementUpdateTimer) {
			screen.onLevelUp((MapElementUpdateTimer) message);
		} else if (message instanceof MapElementDisplayStringChangeMessage) {
			screen.onDescriptionChanged((MapElementDisplayStringChangeMessage) message);
		} else if (message instanceof MapElementCashChangeMessage) {
			screen.onCashChanged((MapElementCashChangeMessage) message);
		} else if (message instanceof MapElementMovementSpeedChangeMessage) {
			screen.onArmorChanged((MapElementMovementSpeedChangeMessage) message);
		} else if (message instanceof MapElementNameChange) {
			screen.onRename((MapElementNameChange) message);
		} else if (message instanceof MapElementDisplayLayersChange) {
			screen.onCharacterReset((MapElementDisplayLayersChange) message);
		} else if (message instanceof MapElementActionsChange) {
			screen.onWeaponsChanged((MapElementActionsChange) message);
		} else if (message instanceof MapElementAttentionMessage) {
			screen.setAttentionTargets((MapElementAttentionMessage) message);
		}
	}
}
