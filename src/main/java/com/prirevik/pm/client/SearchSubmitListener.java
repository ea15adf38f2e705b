/*
 * Starts a player search with the text of the clicked view, which must be an EditText for the cast
 * to succeed.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.EditText;

class SearchSubmitListener implements View.OnClickListener
{
    final MafiaMain activity;

    SearchSubmitListener(MafiaMain client)
    {
        this.activity = client;
    }

    @Override
    public void onClick(View v)
    {
        activity.openPlayerSearch(((EditText)v).getText().toString());
    }
}
