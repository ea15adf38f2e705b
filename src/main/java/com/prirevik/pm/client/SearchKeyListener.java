/*
 * Turns the Enter key in a search field into a player search and leaves other keys to
 * TextKeyListener's normal editing.
 */
package com.prirevik.pm.client;

import android.text.Editable;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

class SearchKeyListener extends TextKeyListener
{
    final MafiaMain activity;

    SearchKeyListener(MafiaMain client, TextKeyListener.Capitalize capitalize, boolean autoText)
    {
        super(capitalize, autoText);
        this.activity = client;
    }

    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event)
    {
        // Returning true consumes Enter so no newline is typed; the view must be an EditText, or
        // the cast throws.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            activity.openPlayerSearch(((EditText)view).getText().toString());
            return true;
        }
        else
        {
            return super.onKeyDown(view, text, keyCode, event);
        }
    }
}
