/*
 * A container whose content comes entirely from the gameview layout, which both constructors
 * inflate into it.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.prirevik.pm.client.R;

public class GameView extends RelativeLayout {

    public GameView(Context context) {
        super(context);
        // With attachToRoot true, this RelativeLayout becomes the direct parent of the layout's
        // top-level views.
        LayoutInflater.from(context).inflate(R.layout.gameview, this, true);
    }
    
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.gameview, this, true);
    }
}
