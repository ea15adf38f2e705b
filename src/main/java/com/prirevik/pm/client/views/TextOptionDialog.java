/*
 * Bottom-anchored translucent dialog that shows a message with its markup stripped and an edit
 * field. Pressing done hands the typed text to a TextOutput callback. The constructor builds the
 * content through setStyle, whose layout here does not depend on the orientation. Dismissing on an
 * outside touch is optional, and when enabled a listener on the parent container handles it as
 * well.
 */
package com.prirevik.pm.client.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.ui.DialogHelper;
import com.prirevik.pm.client.ui.MarkupUtil;
import com.prirevik.pm.client.ui.TextOutput;

public class TextOptionDialog extends Dialog implements CustomStyledDialog {
    /**
     * TextOptionSubmitListener reads this when done is pressed.
     */
    final TextOutput callback;
    private String message;
    private boolean cancelOnTouchOutside;
    
    public TextOptionDialog(Context context, DialogHelper dh, String message, 
            TextOutput textOutputFinished, boolean cancelOnTouchOutside) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        callback = textOutputFinished;
        this.message = message;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        setStyle(context.getResources().getConfiguration().orientation);
    }
    
    @Override
    public void setStyle(int orientation) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.vertical_text_option, null);
        FormattedTextView dialogHead = (FormattedTextView)view.findViewById(R.id.title_text);
        dialogHead.setText(MarkupUtil.stripMarkup(message));
        final EditText text = (EditText) view.findViewById(R.id.text_value);
        final InputMethodManager imManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View submitButton = view.findViewById(R.id.done_button);
        submitButton.setOnClickListener(new TextOptionSubmitListener(this, imManager, text));
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Keeps the soft keyboard shown and resizes the window around it, so the edit field stays
        // visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        setContentView(view);
        // The container is found through the window, so this step must come after setContentView.
        // Its listener dismisses on touches above top_cap.
        if(cancelOnTouchOutside) {
            View rootView = getWindow().findViewById(R.id.parent_container);
            rootView.setOnTouchListener(new TextOptionTouchListener(this));
        }
    }
}
