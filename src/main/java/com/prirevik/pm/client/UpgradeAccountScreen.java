/*
 * Shows the account upgrade form and fills it from the SMS, phone, carrier, age and gender values
 * kept on main, then wires the SMS toggle and the go button. Showing it first records both the
 * download and upgrade login steps as unknown in the state machine. validateAccount reads the form
 * back into main and returns whether it passed, showing the error only when asked.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.pm.client.messages.Gender;

/**
 * The Class UpgradeScreen.
 * <P>Lets the player enter their SMS information, age and gender.</P>
 */
class UpgradeAccountScreen implements NavigationEntry {
    
    final MafiaMain main;
    
    private GruntListener listener;
    
    UpgradeAccountScreen(MafiaMain main) {
        this.main = main;
        listener = new LoginResponseListener6(this);
    }
    
    @Override
    public String getUrl() {
        return "pmclient://upgrade";
    }
    
    @Override
    public void onRefresh() {
    }
    
    @Override
    public void onShown() {
        main.stateMachine.recordSignal(LoginStep.DOWNLOAD_DATA, LoginResult.UNKNOWN);
        main.stateMachine.recordSignal(LoginStep.UPGRADE_ACCOUNT, LoginResult.UNKNOWN);
        main.setContentView(R.layout.upgrade_account);
        // The go button is enabled again on every showing.
        main.clientContext.getButton(R.id.go_button).setEnabled(true);
        
        main.clientContext.setTextById(R.id.phone_number, main.phoneNumber);
        // An age of 0 means none was entered, so the field shows empty rather than "0".
        main.clientContext.setTextById(R.id.age, main.age == 0 ? "" : main.age + "" );
        ((CheckBox)main.findViewById(R.id.enable_sms)).setChecked(main.smsEnabled);
        if (main.smsEnabled) {
            main.findViewById(R.id.phone_info).setVisibility(View.VISIBLE);
        } else {
            main.findViewById(R.id.phone_info).setVisibility(View.GONE);
        }
        if (main.gender != null) {
            // Only MALE and FEMALE tick a radio; any other value leaves both unticked.
            switch (main.gender) {
                case MALE:
                    ((RadioButton)main.findViewById(R.id.radio_gener_male)).setChecked(true);
                    break;
                case FEMALE:
                    ((RadioButton)main.findViewById(R.id.radio_gener_female)).setChecked(true);
                    break;
            }
        }
        Spinner phoneSpinner = ((Spinner) main.findViewById(R.id.carriers));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(main, R.layout.spinner_view, main.carriers);
        adapter.setDropDownViewResource(R.layout.spinner_view_dropdown);
        phoneSpinner.setAdapter(adapter);
        // This selects the index whose carrier equals main.carrier; with duplicates the last match
        // wins, and with no match the spinner keeps its default selection.
        for (int i = 0; i < main.carriers.size(); i++)
            if (main.carriers.get(i).equals(main.carrier))
                phoneSpinner.setSelection(i);
        
        ((CheckBox)main.findViewById(R.id.enable_sms)).setOnCheckedChangeListener(new PhoneInfoToggleListener(this));
        main.clientContext.setViewClickListener(R.id.go_button, new GoButtonTask(this));
    }
    
    /** Reads and validates the account details entered by the player.
    * @param current shows errors if set
    * @return true, if the settings are okay to continue
    */
    final boolean validateAccount(boolean current) {
        boolean isOk;
        CharSequence error = null;
        
        // Values are copied into main before validation finishes, so they change even when false
        // is returned.
        main.smsEnabled = ((CheckBox)main.findViewById(R.id.enable_sms)).isChecked();
        main.phoneNumber = main.clientContext.getTextById(R.id.phone_number).toString();
        main.carrier = (String) ((Spinner)main.findViewById(R.id.carriers)).getSelectedItem();
        
        String sage = main.clientContext.getTextById(R.id.age).toString();
        try {
            // On a parse failure main.age keeps its old value, and an empty field also fails here.
            main.age = Integer.parseInt(sage);
        } catch (NumberFormatException ex) {
            Log.e(MafiaMain.TAG, "Unparsable age " + sage, ex);
            error = main.getText(R.string.invalid_age);
        }

        boolean male = ((RadioButton)main.findViewById(R.id.radio_gener_male)).isChecked();
        boolean female = ((RadioButton)main.findViewById(R.id.radio_gener_female)).isChecked();
        // This check runs after the age check and replaces its error, so with age "x" and no
        // gender only the gender message is shown.
        if (!male && !female) {
            error = main.getText(R.string.please_select_a_gender);
        }
        // With neither radio ticked, gender becomes DEFAULT even though validation fails.
        main.gender = male ? Gender.MALE : female? Gender.FEMALE: Gender.DEFAULT;
        isOk = error == null;
        if (!isOk) {
            if (current)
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
