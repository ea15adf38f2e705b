/*
 * A clickable view that draws a state-list icon with an upper-cased label centred below it.
 * Touches set and clear the pressed state and click on release. Each touch also pushes the view's
 * drawable state into the icon, so the icon shows the matching image. One text paint is made by
 * the first instance and shared by all later ones.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;

public class MenuIcon extends View {
    private static final int BASE_DP = 25;
    
    private static Paint sharedPaint;
    
    private StateListDrawable icon;
    private String label;
    private final int labelGap;
    private int labelWidth;
    
    public MenuIcon( Context context, int resource, CharSequence label ) {
        super( context );
        
        // 25 dp converted to pixels; at density 2 the gap is 50 px.
        labelGap = (int)( BASE_DP * context.getResources().getDisplayMetrics().density );
        
        icon = (StateListDrawable)context.getResources().getDrawable( resource );
        icon.setBounds( 0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight() );
        
        this.label = label.toString().toUpperCase();
        // Created once with the first instance's context, so that font and text size apply to
        // every icon.
        if( sharedPaint == null ) {
            sharedPaint = new Paint();
            sharedPaint.setColor( 0xFFFFFFFF );
            sharedPaint.setShadowLayer( 1.0f, 0.0f, 1.0f, 0xFF000000 );
            sharedPaint.setTextSize( 18 );
            sharedPaint.setTypeface( Typeface.createFromAsset( context.getAssets(), "fonts/FUTURA_LT_CONDENSED_MEDIUM.TTF" ) );
            sharedPaint.setAntiAlias( true );
        }
        
        labelWidth = (int)sharedPaint.measureText( this.label ); // Shouldn't change, so we can store
        
        setClickable( true );
    }
    
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        switch( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                setPressed( true );
                break;
                
            case MotionEvent.ACTION_UP:
                setPressed( false );
                performClick();
                break;
        }
        
        // Copying the view's state into the icon and then invalidating is what switches the image
        // between pressed and normal.
        icon.setState( getDrawableState() );
        invalidate();
        
        // Consumes the touch, so the up that ends the press and clicks arrives too.
        return true;
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        // Width is the wider of the icon and the label; height is the icon plus the gap plus the
        // text size plus 5 px.
        setMeasuredDimension( Math.max( icon.getIntrinsicWidth(), labelWidth ), (int)( icon.getIntrinsicHeight() + labelGap + sharedPaint.getTextSize() + 5 ) );
    }

    @Override
    public void onDraw( Canvas canvas ) {
        canvas.save();
        canvas.translate( ( getMeasuredWidth() - icon.getIntrinsicWidth() ) / 2, 0.0f );
        icon.draw( canvas );
        canvas.restore();
        canvas.save();
        // drawText treats y as the baseline, so the label's letters rise into the gap above this
        // point.
        canvas.translate( ( getMeasuredWidth() - labelWidth ) / 2, icon.getIntrinsicHeight() + labelGap );
        canvas.drawText( label, 0, 0, sharedPaint );
        canvas.restore();
    }
}
