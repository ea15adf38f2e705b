/*
 * Shows the settings list, and checks and sends account changes. validateSettings reads the
 * password, confirmation, email and old-password fields, leaves the new hash and email pending on
 * main and reports a single error. saveAccountSettings sends those pending values and stores a
 * changed hash locally, so it expects validateSettings to have filled them first. The four pages
 * created in the constructor are built with this screen.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.crypto.PasswordHasher;
import com.prirevik.pm.client.messages.ChangeAccountSettings;

/**
 * The Class SettingsScreen.
 * 
 * <P>
 * Here we keep a display of settings
 * </P>
 * 
 */
class SettingsScreen implements NavigationEntry {
    
    final MafiaMain main;
    
    NavigationEntry verifyState;
    NavigationEntry editState;
    NavigationEntry saveState;
    NavigationEntry cancelState;
    
    SettingsScreen(MafiaMain main) {
        this.main = main;
        
        verifyState = new SettingsLanguagePage(this);
        editState = new SettingsAccountPage(this);
        saveState = new SettingsDisplayPage(this);
        cancelState = new SettingsDebugPage(this);  
        
    }
    
    @Override
    public String getUrl() {
        return "pmclient://settings";
    }
    
    @Override
    public void onRefresh() {
    }
    
    @Override
    public void onShown() {
        main.showSideFrame(R.layout.settings_new);
        main.clientContext.clearOptionPicker();
        main.clientContext.setActionsButtonVisibility(View.INVISIBLE);
        ((TextView) main.findViewById(R.id.titlebar)).setText(R.string.title_settings);
        ListView settingsList = ((ListView) main.findViewById(R.id.setting_list));
        settingsList.setAdapter(new SettingsRowAdapter(this));
        settingsList.setOnItemClickListener(new SettingsItemClickListener(this));
    }
    
    /** Sends the changed account settings to the server. */
    final void saveAccountSettings() {
        ChangeAccountSettings message = new ChangeAccountSettings();
        message.timezone = main.pendingEmail;
        message.locale = main.pendingPasswordHash;
        // main.email takes the pending email before the send, so it changes locally even if the
        // send fails.
        main.email = main.pendingEmail;
        // An empty pending hash leaves the stored hash unchanged; a new one is saved for the next start.
        if (main.pendingPasswordHash.length() > 0) {
            main.password = main.pendingPasswordHash;
            // The hash is written to shared preferences before sending, so it survives a restart
            // even when the send below fails.
            main.getSharedPreferences("persInfoPreferences", 0).edit().putString("password", main.password).commit();
        }
        try {
            main.messageClient.sendMessage(message);
        } catch (GruntException e) {
            Log.e(MafiaMain.TAG, "Problem Sending ChangeAccountSettings message", e);
            main.clientContext.showShortMessage(main.getText(R.string.error_boot_problem_connectiong_to_server).toString());
        }
    }
    
    final boolean validateSettings(boolean report) {
        // Later checks overwrite error, so only the last failure is reported. Example: a new
        // password "abcdefg" entered twice with a wrong old password hashes fine and fails the
        // digit check, but it ends up reporting incorrect_password.
        CharSequence error = null;
        
        String newPass = main.clientContext.getTextById(R.id.password).toString();
        String newConfirmPass = main.clientContext.getTextById(R.id.password2).toString();
        
        // only change the password when both fields are filled in
        if (newPass.length() > 0 && newConfirmPass.length() > 0) {
            if (newPass.equals(newConfirmPass)) {
                try {
                    // The hash becomes pending before the length and mix checks run, so it is set
                    // even when the method returns false.
                    main.pendingPasswordHash = PasswordHasher.hash(newPass);
                } catch (Exception ex) {
                    Log.e(MafiaMain.TAG, "Unable to mod password", ex);
                    error = main.getText(R.string.problem_encrypting);
                }
                if (newPass.length() < 5) {
                    error = main.getText(R.string.password_too_short);
                }
                // Both patterns must match, meaning at least one digit and at least one non-digit:
                // "abcde" fails this check and "12345" fails the next.
                if (!newPass.matches(".*[0-9].*")) {
                    error = main.getText(R.string.password_too_weak);
                }
                if (!newPass.matches(".*[^0-9].*")) {
                    error = main.getText(R.string.password_too_weak);
                }
            } else {
                error = main.getText(R.string.passwords_do_not_match);
            }
        } else {
            // re-use the old password
            main.pendingPasswordHash = main.password;
        }
        
        main.pendingEmail = main.clientContext.getTextById(R.id.email).toString();
        String oldPass = main.clientContext.getTextById(R.id.password_old).toString();
        try {
            // The old password is checked every time, even when no new password was entered, by
            // hashing it and comparing the result with main.password.
            String comparePass = PasswordHasher.hash(oldPass);
            if (!comparePass.equals(main.password))
                error = main.getText(R.string.incorrect_password);
        } catch (Exception ex) {
            Log.e(MafiaMain.TAG, "Unable to mod password", ex);
            error = main.getText(R.string.problem_encrypting);
        }
        boolean isOk = error == null;

        if (!isOk) {
            if (report)
                main.clientContext.showShortMessage(error);
        }
        return isOk;
    }
    
    @Override
    public void onHidden() {
    }
    
    @Override
    public void onSelected(int position) {
    }
    
}
