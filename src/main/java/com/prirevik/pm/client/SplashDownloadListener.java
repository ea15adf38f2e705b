/*
 * Downloads two splash images, portrait and landscape, when the server sends a splash image path
 * different from the one the client already holds. Each image URL is built by substituting a size
 * for "<size>" in the path, and each image is streamed into its own storage file. Only when both
 * downloads succeed are the path and the formatted timestamp saved to shared preferences.
 */
package com.prirevik.pm.client;

import android.content.SharedPreferences;
import android.util.Log;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.SplashImageMessage;
import com.prirevik.pm.client.ui.BaseDialogHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;

/**
 * Downloads the dynamic splash images when the server sends a new URL.
 */
class SplashDownloadListener implements GruntListener {
    final MafiaMain main;

    SplashDownloadListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        handle(connection, (SplashImageMessage) message);
    }

    public void handle(GruntConnection connection, SplashImageMessage message) {
        /*
         * Download the images again if the URL is different
         */
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
        // An unchanged path returns at once, with no download and no preference write.
        if(message.imagePath.equals(this.main.dynamicSplashUrl))
            return;

        // For example, a path ending "splash_<size>.png" becomes "splash_320x480.png" here and
        // "splash_480x320.png" for landscape.
        String portraitImage = message.imagePath.replace("<size>", "320x480");
        String landscapeImage = message.imagePath.replace("<size>", "480x320");
        boolean failed = false;
        InputStream input = null;
        FileOutputStream fos = null;
        try {
            URL portraitUrl = new URL(portraitImage);
            input = portraitUrl.openConnection().getInputStream();
            fos = this.main.clientContext.openStorageOutput(
                    "dynamic_splash_portrait");
            // Copies in chunks of up to 10240 bytes until read returns -1 at the end of the
            // stream.
            byte[] buffer = new byte[10240];
            while(true) {
                int bytesRead = input.read(buffer);
                if(bytesRead<0) {
                    fos.close();
                    break;
                }
                fos.write(buffer, 0, bytesRead);
            }
        } catch(IOException e) {
            Log.w(MafiaMain.TAG, "Problem downloading dynamic portrait image");
            // A portrait failure is recorded but does not stop the landscape download below.
            failed = true;
        } finally {
            BaseDialogHelper.closeQuietly(fos);
            BaseDialogHelper.closeQuietly(input);
        }

        // Both references are cleared so the next finally block closes only what the landscape
        // download opens.
        input = null;
        fos = null;
        try {
            URL landscapeUrl = new URL(landscapeImage);
            input = landscapeUrl.openConnection().getInputStream();
            fos = this.main.clientContext.openStorageOutput(
                    "dynamic_splash_landscape");
            byte[] buffer = new byte[10240];
            while(true) {
                int bytesRead = input.read(buffer);
                if(bytesRead<0) {
                    fos.close();
                    break;
                }
                fos.write(buffer, 0, bytesRead);
            }
        } catch(IOException e) {
            Log.w(MafiaMain.TAG, "Problem downloading dynamic landscape image");
            failed = true;
        } finally {
            BaseDialogHelper.closeQuietly(fos);
            BaseDialogHelper.closeQuietly(input);
        }

        // Preferences are written only when both downloads succeeded.
        if(failed)
            return;
        // Mode 0 is Context.MODE_PRIVATE. The saved date uses the MM/dd/yyyy pattern built at the
        // top of handle.
        SharedPreferences pref = 
            this.main.getSharedPreferences("persInfoPreferences", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("dynamicSplashKey", dateFormatter.format(message.timestamp));
        editor.putString("dynamicSplashURLKey", message.imagePath);
        // commit writes the edits synchronously before handle returns.
        editor.commit();
    }
}
