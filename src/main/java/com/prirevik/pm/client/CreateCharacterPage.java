/*
 * Runs the character-creation step: a name field with live availability checking plus a
 * male/female choice, both saved on MafiaMain. onShown restores the stored name and gender and
 * attaches a name watcher along with the go and existing-account handlers. Availability results
 * arrive through onItemSelected, which records them in nameAvailable and nameTooShort and switches
 * the valid/invalid icons. validateAndSave reads those flags together with the current field
 * values.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.prirevik.pm.client.messages.CheckNameLiveRequest;
import com.prirevik.pm.client.messages.CheckNameLiveResponse;
import com.prirevik.pm.client.messages.Gender;

class CreateCharacterPage implements ItemSelectionListener
{

    CreateCharacterPage(MafiaMain mafiaMain)
    {
        main = mafiaMain;
        state = new CheckNameLiveRequest();
        // Starting as available means a name with no check result yet passes validation.
        nameAvailable = true;
        nameTooShort = false;
    }

    public String getUrl()
    {
        return "pmclient://createcharacter";
    }

    public void onShown()
    {
        main.sendClientPush("create_character_page", "yes");
        main.setContentView(R.layout.create_character);
        EditText editText = (EditText)main.findViewById(R.id.charactername);
        RadioButton maleButton = (RadioButton)main.findViewById(R.id.radio_gender_male);
        RadioButton femaleButton = (RadioButton)main.findViewById(R.id.radio_gender_female);
        Button goButton = (Button)main.findViewById(R.id.go_button);
        Button existingAccountButton = (Button)main.findViewById(R.id.existing_account_button);
        // Kept in fields so the icon runnables can show and hide them after onShown returns.
        invalidIcon = main.findViewById(R.id.invalidX);
        validIcon = main.findViewById(R.id.validCheck);
        editText.setTypeface(main.futuraFont);
        maleButton.setTypeface(main.futuraFont);
        femaleButton.setTypeface(main.futuraFont);
        goButton.setTypeface(main.futuraBoldFont);
        existingAccountButton.setTypeface(main.futuraFont);
        maleButton.setText(maleButton.getText().toString().toUpperCase());
        femaleButton.setText(femaleButton.getText().toString().toUpperCase());
        goButton.setText(goButton.getText().toString().toUpperCase());
        existingAccountButton.setText(existingAccountButton.getText().toString().toUpperCase());
        editText.setHint(editText.getHint().toString().toUpperCase());
        editText.setText(main.characterName);
        editText.addTextChangedListener(new CharacterNameWatcher(this));
        TextView textview = (TextView)main.findViewById(R.id.charactername);
        // If no gender is stored, or it is DEFAULT, neither radio button is checked.
        if(main.gender != null)
            switch(main.gender)
            {
            case MALE:
                maleButton.setChecked(true);
                break;

            case FEMALE:
                femaleButton.setChecked(true);
                break;
            }
        GoButtonAction goHandler = new GoButtonAction(this);
        main.clientContext.setViewClickListener(R.id.go_button, goHandler);
        ExistingAccountHandler existingAccountHandler = new ExistingAccountHandler(this);
        main.clientContext.setViewClickListener(R.id.existing_account_button, existingAccountHandler);
    }

    /**
     * Name errors are set after the gender check, so they win. An empty name with no gender shows
     * please_select_a_name. A taken name shows name_too_short when the last check flagged it as
     * short, and name_taken otherwise.
     */
    final boolean validateAndSave(boolean showError)
    {
        CharSequence error = null;
        main.characterName = main.clientContext.getTextById(R.id.charactername).toString();
        boolean maleChecked = ((RadioButton)main.findViewById(R.id.radio_gender_male)).isChecked();
        boolean femaleChecked = ((RadioButton)main.findViewById(R.id.radio_gender_female)).isChecked();
        if(!maleChecked && !femaleChecked)
            error = main.getText(R.string.please_select_a_gender);
        if(main.characterName.length() == 0)
            error = main.getText(R.string.please_select_a_name);
        else
        if(!nameAvailable)
            if(nameTooShort)
                error = main.getText(R.string.name_too_short);
            else
                error = main.getText(R.string.name_taken);
        // The gender is saved even when validation fails; with neither button checked it becomes
        // Gender.DEFAULT.
        main.gender = maleChecked ? Gender.MALE : femaleChecked ? Gender.FEMALE : Gender.DEFAULT;
        if(error == null)
            return true;
        if(showError)
            main.clientContext.showShortMessage(error);
        return false;
    }

    public void onHidden()
    {
        // Saves the current input without showing errors, so it is restored on return.
        validateAndSave(false);
    }

    public void onSelected(int i)
    {
        // No index has an action; every selection is ignored.
        switch(i)
        {
        default:
            return;
        }
    }

    public void onRefresh()
    {
    }

    // Result of the live name check; the status icons are updated on the UI thread.
    public void onItemSelected(CheckNameLiveResponse response)
    {
        nameAvailable = response.available;
        // An unavailable name with a suggestion marks the name too short when the suggestion is
        // under 3 characters ("ab" yes, "abc" no). With an empty suggestion, nameTooShort keeps
        // its previous value and all icons are hidden.
        if(!response.available)
            if(response.suggestedName.length() > 0)
            {
                if(response.suggestedName.length() < 3)
                    nameTooShort = true;
                else
                    nameTooShort = false;
                main.runOnUiThread(new ShowGoViewsRunnable(this));
            } else
            {
                main.runOnUiThread(new HideAllViewsRunnable(this));
            }
        else
            main.runOnUiThread(new HideGoViewsRunnable(this));
    }

    final MafiaMain main;
    /**
     * Created once per page instance and kept across onShown calls.
     */
    CheckNameLiveRequest state;
    boolean nameAvailable;
    private boolean nameTooShort;
    View invalidIcon;
    View validIcon;
}
