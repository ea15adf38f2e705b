/*
 * Builds the login form each time it is shown: it inflates the login layout, styles and
 * upper-cases its labels, fills both fields from the credentials held on main and wires the login
 * and forgot-password buttons. The character name typed in is copied back to main on hide, so the
 * next showing starts from it.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

class LoginScreen implements NavigationEntry {
    
    final MafiaMain main;
    
    LoginScreen(MafiaMain main) {
        this.main = main;
    }
    
    @Override
    public String getUrl() {
        return "pmclient://login";
    }
    
    @Override
    public void onRefresh() {
    }
    
    @Override
    public void onShown() {
        main.setContentView(R.layout.login);
        
        final EditText charactername = (EditText) main.findViewById(R.id.charactername);
        EditText password = (EditText) main.findViewById(R.id.password);
        Button loginButton = (Button) main.findViewById(R.id.login_button);
        Button forgotpasswordButton = (Button) main.findViewById(R.id.forgot_password);
        
        charactername.setTypeface(main.futuraFont);
        password.setTypeface(main.futuraFont);
        loginButton.setTypeface(main.futuraBoldFont);
        forgotpasswordButton.setTypeface(main.futuraFont);
        forgotpasswordButton.setOnClickListener(new OpenClickListener(this));
        
        // Upper-casing starts from the layout's own hint and button text, so each of these views
        // needs that text set in the layout, or the toString call fails.
        charactername.setHint(charactername.getHint().toString().toUpperCase());
        password.setHint(password.getHint().toString().toUpperCase());
        loginButton.setText(loginButton.getText().toString().toUpperCase());
        
        main.findViewById(R.id.password).setNextFocusDownId(R.id.login_button);
        
        main.clientContext.setTextById(R.id.password, main.rawPassword);
        charactername.requestFocus();
        charactername.setText(main.characterName);
        // The action is given the name field itself, so it reads what is typed at click time
        // rather than at show time.
        main.clientContext.setViewClickListener(R.id.login_button, new SaveCredentialsAction(this, charactername));
        View p = main.findViewById(R.id.password);
        System.out.println(p);
    }
    
    @Override
    public void onHidden() {
        main.characterName = main.clientContext.getTextById(R.id.charactername).toString(); 
    }
    
    @Override
    public void onSelected(int position) {
    }
}
