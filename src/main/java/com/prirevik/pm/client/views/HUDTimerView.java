/*
 * Draws a row of six image pieces along the bottom of the view, showing as many pieces as the
 * share of progress to total calls for. The constructors load the pieces and fix the measured size
 * once, from their widths, the left padding and the tallest height. onMeasure then reports that
 * size regardless of the specs. setProgress stores the new values and posts a redraw task on the
 * view's message queue, with a flag that keeps it from posting again while the flag is set.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.prirevik.pm.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class HUDTimerView extends View {    
    private int measuredWidth = 0;
    private int maxHeight = 0;
    
    int progress;
    private int total;
    
    Boolean scheduled = false;
    
    /**
     * Read once in each constructor; it scales the per-piece nudges made while drawing.
     */
    protected final float density;
            
    TimerTask redrawTask = new HUDTimerTask(this);
    
    protected List pieces = new ArrayList<Drawable>();
    
    public HUDTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.density = context.getResources().getDisplayMetrics().density;
        loadPieces(context);
    }

    public HUDTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.density = context.getResources().getDisplayMetrics().density;
        loadPieces(context);
    }
   
    /**
     * Each piece gets bounds at the origin sized to its own image, so drawing after a canvas
     * translate puts it at the translated point.
     */
    private void loadPieces(Context context) {
        Drawable piece;
        Resources res = context.getResources();
        piece = res.getDrawable(R.drawable.timer_piece_1);
        piece.setBounds(0, 0, piece.getIntrinsicWidth(), piece.getIntrinsicHeight());
        pieces.add(piece);
        piece = res.getDrawable(R.drawable.timer_piece_2);
        piece.setBounds(0, 0, piece.getIntrinsicWidth(), piece.getIntrinsicHeight());
        pieces.add(piece);
        piece = res.getDrawable(R.drawable.timer_piece_3);
        piece.setBounds(0, 0, piece.getIntrinsicWidth(), piece.getIntrinsicHeight());
        pieces.add(piece);
        piece = res.getDrawable(R.drawable.timer_piece_4);
        piece.setBounds(0, 0, piece.getIntrinsicWidth(), piece.getIntrinsicHeight());
        pieces.add(piece);
        piece = res.getDrawable(R.drawable.timer_piece_5);
        piece.setBounds(0, 0, piece.getIntrinsicWidth(), piece.getIntrinsicHeight());
        pieces.add(piece);
        piece = res.getDrawable(R.drawable.timer_piece_6);
        piece.setBounds(0, 0, piece.getIntrinsicWidth(), piece.getIntrinsicHeight());
        pieces.add(piece);
        
        // Width is the left padding plus every piece's full width side by side, and height is the
        // tallest piece.
        measuredWidth = getPaddingLeft();
        for (Drawable p : (List<Drawable>) pieces) {
            measuredWidth += p.getIntrinsicWidth(); 
            maxHeight = Math.max(maxHeight, p.getIntrinsicHeight());    
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measuredWidth, maxHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rounds up, so any nonzero progress shows at least one piece: progress 1 of total 10
        // gives 0.1 times 6 = 0.6, shown as 1, while 3 of 6 gives exactly 3.
        int toShow = (int) Math.ceil((float)progress / total * pieces.size());

        // The nudges below add up as the loop runs, so each piece shifts by the sum of those
        // before it; at density 2 the offset goes 3, -3, -9, -7, -13, -19 before the padding is
        // added.
        int xOffset = density > 1.5 ? 3 : 1;
        xOffset += getPaddingLeft();

        int x = 0;
        for (int i = 0; i < toShow; i++) {
            Drawable p = (Drawable) pieces.get(i);
            switch (i) {
                case 1: {
                    xOffset -= (int) (3f * density);
                    break;
                }
                case 2: {
                    xOffset -= (int) (3f * density);
                    break;
                }
                case 3: {
                    xOffset += (int) (1f * density);
                    break;
                }
                case 4: {                    
                    xOffset -= (int) (3f * density);
                    break;
                }
                case 5: {                    
                    xOffset -= (int) (3f * density);
                    break;
                }
            }
            canvas.save();
            // x is the sum of the earlier widths, and the vertical shift lines up each piece's
            // bottom with the view's bottom.
            canvas.translate(x + xOffset, getHeight() - p.getIntrinsicHeight());
            p.draw(canvas);
            canvas.restore();
            x += p.getIntrinsicWidth();
        }
    }
       
    public void setProgress(int progress, int total) {
        this.total = total;
        this.progress = progress;

        // Posts only when the flag is clear and then sets it, so a burst of calls queues one
        // redraw.
        synchronized (scheduled) {
            if (!scheduled) {
                postDelayed(redrawTask, 0L);
            }
            scheduled = true;
        }
    }
}
