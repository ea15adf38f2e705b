/*
 * Progress bar that inflates task_progress into itself. It shows a tutorial completion label and
 * clips the progress_bar image's ClipDrawable to the fraction of tasks done, and the constructor
 * starts it at 0 of 15.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirevik.pm.client.R;

/** a progress bar view for tasks */
public class TaskProgressBarView extends RelativeLayout {
    /** view with clip drawable for undercarriage */
    protected ImageView progressImage;
    /** drawable of the progress bar */
    protected ClipDrawable progressClip;
    /** Progress text */
    protected TextView progressText;
    /** progress fraction */
    protected float progress;
    
    public TaskProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(R.layout.task_progress, this, true);
        progressImage = (ImageView) findViewById(R.id.progress_bar);
        // The layout's progress_bar image must hold a ClipDrawable, or this cast throws.
        progressClip = (ClipDrawable) progressImage.getDrawable();
        
        progressText = (TextView) findViewById(R.id.progress_text);
        updateProgress(0, 15);
    }
    
    public void updateProgress(int numTasksDone, int numTasksAvailable) {
        progressText.setText("Tutorial Completion " + numTasksDone + "/" + numTasksAvailable);
        // The fraction is clamped to 0..1 and scaled to the ClipDrawable's 0..10000 level range,
        // so 4 of 15 gives about 0.267 and level 2666. A total of 0 with 0 done gives NaN, which
        // the int cast turns into level 0.
        progress = Math.min(1, numTasksDone / (float)numTasksAvailable);
        progress = Math.max(0, progress);
        progressClip.setLevel((int)(progress * 10000f));
    }

}
