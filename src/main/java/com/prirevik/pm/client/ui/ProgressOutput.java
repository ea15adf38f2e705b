/*
 * A CancelListener that also takes integer progress through setProgress.
 */
package com.prirevik.pm.client.ui;

public interface ProgressOutput extends CancelListener {
    void setProgress(int progress);
}
