/*
 * ListView with the built-in choice mode turned off in every constructor. It keeps its own
 * choiceIndex instead, starting at 0, which changes only through setChoiceIndex and is read
 * through getChoiceIndex.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SelectionListView extends ListView {
    private int choiceIndex = 0;

    public SelectionListView(Context context) {
        super(context);
        setChoiceMode(CHOICE_MODE_NONE);
    }

    public SelectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_NONE);
    }

    public SelectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChoiceMode(CHOICE_MODE_NONE);
    }
    
    public void setChoiceIndex(int index) {
        choiceIndex = index;
    }
    
    public int getChoiceIndex() {
        return choiceIndex;
    }
}
