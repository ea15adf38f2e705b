/*
 * Shows the splash layout as a loading screen, with the current progress step and tip text. Until
 * main.splashDate has passed it uses images stored on the device; after that, or when the portrait
 * image can't be read, it uses the bundled splash drawable. The chosen drawable is cached across
 * showings and is applied to the backdrop only in onSelected. onRefresh recycles the bitmaps and
 * clears the cache, so the next onShown loads them again.
 */
package com.prirevik.pm.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.prirevik.pm.client.ui.BaseDialogHelper;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;

/**
 * The splash page also acts as a loading screen and shows a stored splash image while it is still valid.
 */
class SplashScreen implements NavigationEntry {
    
    final MafiaMain main;
    
    private Drawable splashDrawable;
    private Drawable landscapeDrawable;
    private boolean useDefaultPortrait;
    private boolean useDefaultLandscape;
    
    private Bitmap portraitBitmap;
    private Bitmap landscapeBitmap;
    
    SplashScreen(MafiaMain main) {
        this.main = main;
        useDefaultPortrait = true;
        useDefaultLandscape = true;
        portraitBitmap = null;
        landscapeBitmap = null;
        
    }
    
    @Override
    public void onRefresh() {
        // Bitmaps are recycled and the drawables that refer to them are cleared so they are
        // loaded again when shown.
        if (portraitBitmap != null)
            portraitBitmap.recycle();
        if (landscapeBitmap != null)
            landscapeBitmap.recycle();
        portraitBitmap = null;
        landscapeBitmap = null;
        splashDrawable = null;
        landscapeDrawable = null;
        useDefaultPortrait = true;
        useDefaultLandscape = true;
    }
    
    @Override
    public String getUrl() {
        return "pmclient://splash";
    }
    
    @Override
    public void onShown() {
        //if the splash screen doesnt exist then set it up
        if (main.findViewById(R.id.splashscreen) == null) {
            main.setContentView(R.layout.splash);
        }
        
        // A cached drawable skips all loading; only onRefresh sets it back to null.
        if (splashDrawable == null) {
            // Date.after is strict, so at exactly splashDate the stored images are still used.
            if (new Date().after(main.splashDate)) {
                splashDrawable = main.clientContext.getDrawable(R.drawable.pm_phone_splash);
            } else {
                //load the stored splash images
                InputStream stream = null;
                try {
                    stream = main.clientContext.openImageStream("dynamic_splash_portrait", false);
                } catch (FileNotFoundException e) {
                    Log.e(MafiaMain.TAG, "Failed to load dynamic image portrait", e);
                }
                // If opening failed, the stream is still null here, the decode yields no bitmap,
                // and the fallback below supplies the bundled image.
                portraitBitmap = BitmapFactory.decodeStream(stream);
                BaseDialogHelper.closeQuietly(stream);
                stream = null;
                
                try {
                    // The landscape file, under the name SplashDownloadListener stores it.
                    stream = main.clientContext.openImageStream("dynamic_splash_landscape", false);
                } catch (FileNotFoundException e) {
                    Log.e(MafiaMain.TAG, "Failed to load dynamic image landscape", e);
                }
                landscapeBitmap = BitmapFactory.decodeStream(stream);
                BaseDialogHelper.closeQuietly(stream);
                
                // Each orientation clears its default flag on its own, and only for an image that
                // actually decoded.
                if (portraitBitmap != null) {
                    splashDrawable = new BitmapDrawable(portraitBitmap);
                    useDefaultPortrait = false;
                }
                
                if (landscapeBitmap != null) {
                    landscapeDrawable = new BitmapDrawable(landscapeBitmap);
                    useDefaultLandscape = false;
                }
            }
        }
        if (splashDrawable == null) {
            //fallback if the stored image can't be read
            splashDrawable = main.clientContext.getDrawable(R.drawable.pm_phone_splash);
        }
        if (landscapeDrawable == null) {
        }
                
        main.setLoadingProgress(main.loadingStep);
                
        ((TextView)main.findViewById(R.id.label_tip)).setText(main.tipText);
        main.findViewById(R.id.label_more_info).setVisibility(View.GONE);
    }
    
    @Override
    public void onHidden() {
    }
    
    @Override
    public void onSelected(int position) {
        // The backdrop takes the portrait drawable, or its fallback, each time this entry is
        // selected.
        main.findViewById(R.id.backdrop).setBackgroundDrawable(splashDrawable);
    }
}
