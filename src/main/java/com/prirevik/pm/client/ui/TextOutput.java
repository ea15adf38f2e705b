/*
 * A CancelListener that also takes replacement text through setText.
 */
package com.prirevik.pm.client.ui;

public interface TextOutput extends CancelListener {
    public void setText(CharSequence text);
}
