/*
 * Applies an UpdateEXPHud message to the HUD and the player data. It sets the name and experience
 * labels, stores the level-up text and copies the experience, energy and level values into
 * playerData. It then calls updateHudStats.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.UpdateEXPHud;

class SettingsUpdateListener implements GruntListener {

  final MafiaMain activity;

  SettingsUpdateListener(MafiaMain activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(GruntConnection connection, GruntMessage item) {
    // Any message that is not an UpdateEXPHud throws ClassCastException at this cast.
    UpdateEXPHud hud = (UpdateEXPHud) item;
    applySettings(connection, hud);
  }

  public void applySettings(GruntConnection connection, UpdateEXPHud item) {
    this.activity.hud.hudPanel.setNameText(item.nameLabel);
    this.activity.hud.experienceBar.setFullText(item.expLabel);
    this.activity.levelUpText = item.levelLabel;
    this.activity.playerData.setXp(item.currentExp);
    this.activity.playerData.setEnergy(item.maxExp);
    this.activity.playerData.setLevel(item.level);
    // Runs after all fields are written, so the refresh sees the new values.
    this.activity.updateHudStats();
  }
}
