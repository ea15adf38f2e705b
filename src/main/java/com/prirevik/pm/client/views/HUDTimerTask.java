/*
 * Timer task that counts down its HUDTimerView's shared progress field in 500 ms steps, repainting
 * the view on every run and posting the view's redrawTask again after 500 ms while progress is
 * still nonzero.
 */
package com.prirevik.pm.client.views;

import java.util.TimerTask;

class HUDTimerTask extends TimerTask {
    final HUDTimerView timerView;
    
    HUDTimerTask(HUDTimerView hudtimerview)
    {
        super();
        this.timerView = hudtimerview;
    }
    
    public void run()
    {
        if(timerView.progress == 0) {
            synchronized(timerView.scheduled)
            {
                timerView.scheduled = false;
            }
        } else {
            timerView.postDelayed(timerView.redrawTask, 500);
        }
        timerView.invalidate();
        // Clamping at zero turns a remainder of 300 into 0 rather than -200, so the next run takes
        // the zero branch.
        timerView.progress -= 500;
        if(timerView.progress < 0) {
            timerView.progress = 0;
        }
    }
}
