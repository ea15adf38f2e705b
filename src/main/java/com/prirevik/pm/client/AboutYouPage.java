/*
 * Runs the signup step that collects age, email, password and referral code, keeping the values on
 * the shared MafiaMain so they survive leaving and returning. onShown builds the layout, restores
 * the stored values into the fields, and wires the terms and go buttons. validateAndSave copies
 * the fields back into MafiaMain, stores a hash of the password, and checks the input rules.
 * onHidden calls it with errors suppressed, so partial input is kept when the page is left.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevik.pm.client.crypto.PasswordHasher;

class AboutYouPage implements NavigationEntry
{

    AboutYouPage(MafiaMain mafiaMain)
    {
        main = mafiaMain;
    }

    public String getUrl()
    {
        return "pmclient://aboutyou";
    }

    public void onSelected(int i)
    {
    }

    public void onShown()
    {
        main.sendClientPush("about_self_page", "yes");
        main.setContentView(R.layout.about_you);
        EditText emailField = (EditText)main.findViewById(R.id.email);
        EditText ageField = (EditText)main.findViewById(R.id.age);
        EditText passwordField = (EditText)main.findViewById(R.id.password);
        EditText referralField = (EditText)main.findViewById(R.id.referral);
        TextView termsLabel = (TextView)main.findViewById(R.id.label_accept_terms);
        Button goButton = (Button)main.findViewById(R.id.go_button);
        // An empty stored email falls back to the account email; the email field is filled from it
        // further down.
        if(main.email.length() == 0)
            main.email = main.clientContext.getAccountEmail();
        emailField.setTypeface(main.futuraFont);
        ageField.setTypeface(main.futuraFont);
        passwordField.setTypeface(main.futuraFont);
        termsLabel.setTypeface(main.futuraFont);
        goButton.setTypeface(main.futuraBoldFont);
        referralField.setTypeface(main.futuraFont);
        // Hints and labels are upper-cased at runtime from the layout's own text, so the layout
        // strings can stay in normal case.
        emailField.setHint(emailField.getHint().toString().toUpperCase());
        ageField.setHint(ageField.getHint().toString().toUpperCase());
        passwordField.setHint(passwordField.getHint().toString().toUpperCase());
        referralField.setHint(referralField.getHint().toString().toUpperCase());
        termsLabel.setText(termsLabel.getText().toString().toUpperCase());
        goButton.setText(goButton.getText().toString().toUpperCase());
        main.findViewById(R.id.terms_button).setOnClickListener(new TermsButtonListener(this));
        // Focus starts on age, then moves age → email → password → terms checkbox.
        ageField.requestFocus();
        ageField.setNextFocusDownId(R.id.email);
        emailField.setNextFocusDownId(R.id.password);
        passwordField.setNextFocusDownId(R.id.accept_terms);
        emailField.setText(main.email);
        // An age of 0 counts as unset, so the field stays blank and shows its hint instead of "0".
        main.clientContext.setTextById(R.id.age, main.age == 0 ? "" : "" + main.age);
        main.clientContext.setTextById(R.id.password, main.password);
        AboutYouGoHandler goHandler = new AboutYouGoHandler(this, emailField);
        main.clientContext.setViewClickListener(R.id.go_button, goHandler);
    }

    /**
     * Each check overwrites error, so only the last failing check's message is shown. Example:
     * terms unchecked and password "abc" sets the terms error, then password_too_short (3 < 5),
     * then password_too_weak (no digit), and password_too_weak is what appears. Values are written
     * to main even when the result is false.
     */
    final boolean validateAndSave(boolean showError)
    {
        CharSequence error = null;
        if(!((CheckBox)main.findViewById(R.id.accept_terms)).isChecked())
            error = main.getText(R.string.you_must_accept_terms);
        String password = main.clientContext.getTextById(R.id.password).toString();
        try
        {
            // The hash is computed before the length and strength rules run, so a rejected
            // password is still stored. main.password changes only if hashing succeeds.
            main.encryptedPassword = PasswordHasher.hash(password);
            main.password = password.toString();
        }
        catch(Exception exception)
        {
            Log.e(MafiaMain.TAG, "Unable to mod password", exception);
            error = main.getText(R.string.problem_encrypting);
        }
        // A password passes only with at least 5 characters, a digit and a non-digit: "abcde" and
        // "12345" fail, "abc12" passes.
        if(password.length() < 5)
            error = main.getText(R.string.password_too_short);
        if(!password.matches(".*[0-9].*"))
            error = main.getText(R.string.password_too_weak);
        if(!password.matches(".*[^0-9].*"))
            error = main.getText(R.string.password_too_weak);
        main.email = main.clientContext.getTextById(R.id.email).toString();
        String ageText = main.clientContext.getTextById(R.id.age).toString();
        try
        {
            // If parsing fails, for example on "" or "20a", main.age keeps its previous value.
            main.age = Integer.parseInt(ageText);
        }
        catch(NumberFormatException numberformatexception)
        {
            Log.e(MafiaMain.TAG, "Unparsable age " + ageText, numberformatexception);
            error = main.getText(R.string.invalid_age);
        }
        // This is the last check that can set error, so an empty email outranks every other
        // message. The referral code is optional and never causes an error.
        if(main.email.length() == 0)
            error = main.getText(R.string.please_enter_an_email);
        main.referralCode = main.clientContext.getTextById(R.id.referral).toString();
        if(error == null)
            return true;
        if(showError)
            main.clientContext.showShortMessage(error);
        return false;
    }

    public void onHidden()
    {
        // The result is ignored; this call only saves the fields so they reappear on the next
        // onShown.
        validateAndSave(false);
    }

    public void onRefresh()
    {
    }

    final MafiaMain main;
}
