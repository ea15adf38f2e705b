/*
 * Click listener that handles any tap on its view just like the back key, by calling onBackKey on
 * main.
 */
package com.prirevik.pm.client;

import android.view.View;

class MainButtonClickListener implements View.OnClickListener {
    
    final MafiaMain main;
    
    MainButtonClickListener(MafiaMain main) {
        this.main = main;
    }
    
    @Override
    public void onClick(View v) {
        main.onBackKey();
    }
}
