/*
 * A LinearLayout whose background is built from three images: a top cap, a bottom cap, and a
 * middle tile repeated down the space between them. Its width is fixed to the tile's width. The
 * background is drawn before the children, so the children sit on top of it.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prirevik.pm.client.R;

public class NotificationLayout extends LinearLayout {
    private Drawable bottomCap;
    private Drawable middleTile;
    private Drawable topCap;
    
    public NotificationLayout( Context context, AttributeSet attrs ) {
        super( context, attrs );
        
        middleTile = context.getResources().getDrawable( R.drawable.toast_window_middle_tile );
        middleTile.setBounds( 0, 0, middleTile.getIntrinsicWidth(), middleTile.getIntrinsicHeight() );
        
        bottomCap = context.getResources().getDrawable( R.drawable.toast_window_botton_cap );
        bottomCap.setBounds( 0, 0, bottomCap.getIntrinsicWidth(), bottomCap.getIntrinsicHeight() );
        
        topCap = context.getResources().getDrawable( R.drawable.toast_window_top_cap );
        topCap.setBounds( 0, 0, topCap.getIntrinsicWidth(), topCap.getIntrinsicHeight() );
    }
    
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );
        setMinimumWidth( middleTile.getIntrinsicWidth() );
        // Height is what LinearLayout measured plus the top padding once more; the width spec is
        // ignored.
        setMeasuredDimension( middleTile.getIntrinsicWidth(), getMeasuredHeight() + getPaddingTop() );
    }
    
    @Override
    protected void dispatchDraw( Canvas canvas ) {
        topCap.draw( canvas );
        
        canvas.save();
        canvas.translate( 0, getMeasuredHeight() - bottomCap.getIntrinsicHeight() - getPaddingBottom() );
        bottomCap.draw( canvas );
        canvas.restore();
        
        // Tiles start below the top cap and stop at the bottom cap's top edge: with height 200,
        // caps of 30 and 20, a 50 px tile and no bottom padding, tiles are drawn at 30, 80 and
        // 130.
        for( int i = topCap.getIntrinsicHeight(); i < getMeasuredHeight() - bottomCap.getIntrinsicHeight() - getPaddingBottom(); i += middleTile.getIntrinsicHeight() ) {
            canvas.save();
            canvas.translate( 0, i );
            middleTile.draw( canvas );
            canvas.restore();
        }
        
        super.dispatchDraw( canvas );
    }
}
