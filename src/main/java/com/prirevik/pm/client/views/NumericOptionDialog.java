/*
 * A translucent dialog pinned to the bottom of the screen that asks for a whole number. setStyle
 * inflates the layout and shows the title with its markup stripped. It limits the field to digits
 * and wires the done button to a NumericOptionSubmitListener, which gets this dialog, the field
 * and the input method manager. The soft keyboard is requested on show, and when the dialog is
 * cancellable a touch listener is put on the outer container.
 */
package com.prirevik.pm.client.views;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.ui.DialogHelper;
import com.prirevik.pm.client.ui.MarkupUtil;
import com.prirevik.pm.client.ui.ProgressOutput;

public class NumericOptionDialog extends Dialog implements CustomStyledDialog {
    final ProgressOutput handler;
    private String title;
    final DialogHelper theme;
    private boolean cancelOnOutside;

    /**
     * @param parent The context
     * @param theme The theme helper of the dialog
     * @param title The title the dialogue will display (can contain markup)
     * @param handler Receives the entered value
     * @param cancellable Whether the user can cancel the event
     */
    public NumericOptionDialog(final Context parent, final DialogHelper theme, final String title, final ProgressOutput handler, final boolean cancellable) {
        super(parent, android.R.style.Theme_Translucent_NoTitleBar);

        this.handler = handler;
        this.title = title;
        this.theme = theme;
        cancelOnOutside = cancellable;

        // The current orientation is passed in; setStyle rebuilds the whole content view each time
        // it runs.
        setStyle(parent.getResources().getConfiguration().orientation);
    }

    @Override
    public void setStyle(final int rotation) {
        final View root = LayoutInflater.from(getContext()).inflate(R.layout.vertical_text_option, null);

        ((FormattedTextView)root.findViewById(R.id.title_text)).setText(MarkupUtil.stripMarkup(title));

        final EditText text = (EditText)root.findViewById(R.id.text_value);
        text.setInputType(InputType.TYPE_CLASS_NUMBER);

        // "input_method" is the same service name as Context.INPUT_METHOD_SERVICE.
        final InputMethodManager mgr = (InputMethodManager)getContext().getSystemService("input_method");

        root.findViewById(R.id.done_button).setOnClickListener(new NumericOptionSubmitListener(this, text, mgr));

        setContentView(root);

        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        // Keeps the keyboard shown when the dialog gets focus, and resizes the window to fit above
        // the keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setCanceledOnTouchOutside(cancelOnOutside);

        if (cancelOnOutside) {
            getWindow().findViewById(R.id.parent_container).setOnTouchListener(new NumericOptionTouchListener(this));
        }
    }
}
