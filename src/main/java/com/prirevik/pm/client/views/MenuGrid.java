/*
 * A clickable grid of MenuIcon views stored by column and then row, sized from styled attributes
 * read in the constructor. Measuring adds up the measured icon sizes along each row and column,
 * plus the gaps. Drawing lays out the centre column with one neighbour on either side in each row.
 * Touches are mapped to the nearest cell and passed to the icon there; setIcon fills a cell and
 * asks for a new layout.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prirevik.pm.client.StyleAttrs;

public class MenuGrid extends View {
    private int numColumns;
    private int rows;
    private int gapX;
    private int gapY;

    private final MenuIcon[][] icons;
    
    public MenuGrid( Context context, AttributeSet attrs, int style ) {
        super( context, attrs, style );
        
        readAttributes( context, attrs );
        // Column and row counts default to -1 when unset; clamping to zero keeps the array
        // allocation from failing, and onMeasure then reports a zero size.
        icons = new MenuIcon[Math.max( numColumns, 0 )][Math.max( rows, 0 )];
        initView();
    }
    
    public MenuGrid( Context context, AttributeSet attrs ) {
        super( context, attrs );
        
        readAttributes( context, attrs );
        icons = new MenuIcon[Math.max( numColumns, 0 )][Math.max( rows, 0 )];
        initView();
    }
    
    private void initView() {
        setClickable( true );
    }   
    
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // Scales the touch position onto the index range and rounds to the nearest cell: with 3
        // rows, a 300 px height and y at 120, 2 times 0.4 gives 0.8, so the touch goes to row 1.
        int row = Math.round( ( rows - 1 ) * ( event.getY() / getMeasuredHeight() ) );
        int column = Math.round( ( numColumns - 1 ) * ( event.getX() / getMeasuredWidth() ) );
        
        // If the chosen cell holds an icon, the touch is passed on to it.
        if( icons[column][row] == null ) return false;
        return icons[column][row].dispatchTouchEvent( event );
    }
    
    protected void readAttributes( Context context, AttributeSet attrs ) {
        // Attributes are read by position in StyleAttrs.panelAttrIds, so these indices must stay
        // in step with that array's order.
        TypedArray a = context.obtainStyledAttributes( attrs, StyleAttrs.panelAttrIds );
        numColumns = a.getInt( 9, -1 );
        rows = a.getInt( 8, -1 );
        gapX = a.getDimensionPixelSize( 10, 0 );
        gapY = a.getDimensionPixelSize( 11, 0 );
        a.recycle();
    }
    
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        if( numColumns < 0 || rows < 0 ) {
            setMeasuredDimension( 0, 0 );
            return;
        }
        
        // Width is the widest row's summed icon widths and height is the tallest column's summed
        // heights; empty cells add nothing, and each icon is measured with the grid's own specs.
        int width = 0;
        int height = 0;
        
        // Find largest width
        for( int r = 0; r < rows; r++ ) {
            int localWidth = 0;
            
            for( int c = 0; c < numColumns; c++ ) {
                View v = icons[c][r];
                if( v == null ) continue;
                v.measure( widthMeasureSpec, heightMeasureSpec );
                localWidth += v.getMeasuredWidth();
            }
            
            width = Math.max( width, localWidth );
        }
        
        // Find largest height
        for( int c = 0; c < numColumns; c++ ) {
            int localHeight = 0;
            
            for( int r = 0; r < rows; r++ ) {
                View v = icons[c][r];
                if( v == null ) continue;
                v.measure( widthMeasureSpec, heightMeasureSpec );
                localHeight += v.getMeasuredHeight();
            }
            
            height = Math.max( height, localHeight );
        }
        
        // Adds one gap between each pair, as drawn: gapY between columns and gapX between rows.
        setMeasuredDimension( width + ( numColumns - 1 ) * gapY, height + ( rows - 1 ) * gapX );
    }
    
    public void setIcon( MenuIcon icon, int row, int column ) {
        // A row or column at or past the grid's count is ignored.
        if( row >= rows || column >= numColumns ) return;
        
        icons[column][row] = icon;
        // Requests a layout so the next measure includes the new icon.
        requestLayout();
    }
    
    @Override
    public void onDraw( Canvas canvas ) {
        int yOffset = 0;
        
        for( int i = 0; i < rows; i++ ) {
            int xOffset = 0;
            // Draws the middle column (column count / 2) and the columns just left and right of
            // it, so each row needs icons in those three cells; with three columns they are 0, 1
            // and 2.
            int half = icons.length / 2;
            
            // xOffset is the left edge of the centred icon and afterXOffset its right edge; the
            // side icons sit gapY beyond each edge.
            xOffset += ( getWidth() - icons[half][i].getMeasuredWidth() ) / 2;
            int afterXOffset = xOffset + icons[half][i].getMeasuredWidth();
            
            canvas.save();
            canvas.translate( ( getWidth() - icons[half][i].getMeasuredWidth() ) / 2, yOffset );
            icons[half][i].draw( canvas );
            canvas.restore();
            
            canvas.save();
            canvas.translate( xOffset - gapY - icons[half - 1][i].getMeasuredWidth(), yOffset );
            icons[half - 1][i].draw( canvas );
            canvas.restore();
          
            canvas.save();
            canvas.translate( afterXOffset + gapY, yOffset );
            icons[half + 1][i].draw( canvas );
            canvas.restore();
          
            // Row height comes from the centre icon alone, plus gapX.
            yOffset += icons[half][i].getMeasuredHeight() + gapX;
        }
    }
}
