package com.prirevik.pm.client;

import android.content.Context;

import java.util.Map;

/**
 * A load kept for later: DeferredLoadTask hands the context, address, parameters and callback, as
 * they are when it runs, to the loader.
 */
class DeferredLoadRequest {
    /** Loads an address with its parameters and calls back when done. */
    interface Loader {
        void load(Context context, String url, Map<String, String> params, Runnable callback);
    }

    Loader loader;
    Context context;
    String url;
    Map<String, String> params;
    Runnable callback;
}
