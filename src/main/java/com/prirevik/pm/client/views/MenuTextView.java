/*
 * A clickable TextView given a fixed menu look: a font from the app's assets, text size 16, white
 * text with a black shadow, and upper-cased text.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MenuTextView extends TextView {
    public MenuTextView( Context context, AttributeSet attrs, int style ) {
        super( context, attrs, style );
        
        applyStyle( context );
        setClickable( true );
    }
    
    public MenuTextView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        
        applyStyle( context );
        setClickable( true );
    }
    
    private void applyStyle( Context context ) {
        setTypeface( Typeface.createFromAsset( context.getAssets(), "fonts/FUTURA_LT_CONDENSED_MEDIUM.TTF" ) );
        setTextSize( 16 );
        setShadowLayer( 1.0f, 0.0f, 1.0f, 0xFF000000 );
        setTextColor( 0xFFFFFFFF );
        // Only the text present at construction is upper-cased.
        setText( getText().toString().toUpperCase() ); 
    }
}
