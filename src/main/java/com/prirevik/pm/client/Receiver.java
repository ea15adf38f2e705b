package com.prirevik.pm.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.mobileapptracker.Tracker;
import com.tapjoy.TapjoyReferralTracker;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Receiver extends BroadcastReceiver {

    // default referrer tag put in front of the source, if set
    private static final String DEFAULT_REFERRER_TAG = null;

    private static final String REFERRER_PREF_KEY = "InstallReferrer";

    // class name for the logger
    private static final String TAG = Receiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.i(TAG, "action: '" + intent.getAction() + "' referrer string: '" + referrer + "'");
        if ("com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) && referrer != null) {
            // decode the referrer
            referrer = URLDecoder.decode(referrer);
            Log.i(TAG, "decoded referrer string: " + referrer);

            // parse out the referrer parts
            Map<String, String> referrerMap = parseReferrer(referrer);

            Log.i(TAG, "referrer map size: " + referrerMap.size());
            for (Map.Entry<String, String> entry : referrerMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                Log.i(TAG, "referrer map key: '" + key + "' value: '" + value + "'");
            }

            // grab the campaign and source
            String campaign = referrerMap.get("utm_source");
            String source = referrerMap.get("utm_medium");
            String term = referrerMap.get("utm_term");
            String medium = referrerMap.get("utm_campaign");

            // put the default referrer values in if they exist
            if (DEFAULT_REFERRER_TAG != null) {
                // put in source
                if (campaign == null) {
                    campaign = DEFAULT_REFERRER_TAG;
                }
                else {
                    campaign = DEFAULT_REFERRER_TAG + ":" + campaign;
                }
                medium = referrer;
            }

            // if they are not null, let save them somewhere
            if (campaign != null || source != null || term != null || medium != null) {

                SharedPreferences preferences = context.getSharedPreferences("persInfoPreferences", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                // escape the data so there are no conflicts
                campaign = escapeField(campaign);
                source = escapeField(source);
                term = escapeField(term);
                medium = escapeField(medium);

                // combine data into refer
                referrer = medium + "|" + campaign + "|" + source + "|" + term;
                Log.i(TAG, "installRef: '" + referrer + "'");
                editor.putString(REFERRER_PREF_KEY, referrer);
                editor.commit();
            }

            // Forward to other receivers
            new AnalyticsReceiver().onReceive(context, intent);
            new TapjoyReferralTracker().onReceive(context, intent);
            new com.mobileapptracker.Tracker().onReceive(context, intent);
        }
    }

    private String escapeField(String input) {
        if (input == null)
            return "none";
        String result = input.replace("\\", "\\\\").replace("|", "\\p");
        if (result.length() == 0)
            result = "none";
        return result;
    }

    // Parses the referrer of form key1=value1&key2=value2&key3=value3 into a key
    // value map
    static Map<String, String> parseReferrer(String referrer) {
        // parse out the referrer parts
        String[] rawList = referrer.split("&");
        Map<String, String> referrerMap = new HashMap<String, String>();
        for (String refpart : rawList) {
            String[] refvalues = refpart.split("=");
            if (refvalues.length == 2) {
                referrerMap.put(refvalues[0], refvalues[1]);
            } else {
                // Failed parsing, return what we have so far
                break;
            }
        }
        return referrerMap;
    }

    // get the referrer that is currently in the preferences
    public static String getInstallReferrer(SharedPreferences preferences) {
        return preferences.getString(REFERRER_PREF_KEY, (DEFAULT_REFERRER_TAG != null ? "none|" + DEFAULT_REFERRER_TAG + "|none|none" : ""));
    }
}
