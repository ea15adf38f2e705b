/*
 * Runnable that, when run, calls the owner request's loader with its context, url, params and
 * callback, read at run time rather than at construction.
 */
package com.prirevik.pm.client;

class DeferredLoadTask implements Runnable {
    final DeferredLoadRequest owner;

    DeferredLoadTask(final DeferredLoadRequest owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.loader.load(this.owner.context, this.owner.url, this.owner.params, this.owner.callback);
    }
}
