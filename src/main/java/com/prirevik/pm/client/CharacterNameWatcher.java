package com.prirevik.pm.client;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.prirevik.grunt.translate.GruntException;

/**
 * Starts the live name check on every edit of the character name; the server's
 * CheckNameLiveResponse comes back through the page's onItemSelected.
 */
class CharacterNameWatcher implements TextWatcher {

    final CreateCharacterPage owner;

    CharacterNameWatcher(CreateCharacterPage owner0) {
        this.owner = owner0;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        owner.state.name = s.toString();
        try {
            owner.main.messageClient.sendMessage(owner.state);
        } catch (GruntException e) {
            Log.e(MafiaMain.TAG, "Problem sending name check", e);
        }
    }
}
