/*
 * Bottom-anchored translucent dialog that shows a message with its markup stripped and two buttons
 * built in code. The yes button reports true and the no button reports false to a BooleanCallback,
 * and each then dismisses the dialog. setStyle picks a landscape or default layout from the
 * orientation it is given, and the constructor calls it with the current one.
 */
package com.prirevik.pm.client.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.ui.BooleanCallback;
import com.prirevik.pm.client.ui.MarkupUtil;

public class YesNoDialog extends Dialog implements CustomStyledDialog {
    /**
     * The yes and no listeners read this and call it before they dismiss the dialog.
     */
    final BooleanCallback callback;
    private String message;
    private boolean cancelOnTouchOutside;
    
    public YesNoDialog(Context context, 
            String message, 
            BooleanCallback callback, boolean cancelOnTouchOutside) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.callback = callback;
        this.message = message;
        this.cancelOnTouchOutside = cancelOnTouchOutside;
        setStyle(context.getResources().getConfiguration().orientation);
    }
    
    @Override
    public void setStyle(int orientation) {
        View view;
        switch(orientation) {
            // Only landscape has its own layout; portrait, square and undefined orientations all
            // use the default.
            case Configuration.ORIENTATION_LANDSCAPE:
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.vertical_button_list_landscape, null);
                break;
            default:
                view = LayoutInflater.from(getContext()).inflate(
                        R.layout.vertical_button_list, null);
        }
        LayoutInflater.from(getContext()).inflate(
                R.layout.vertical_button_list, null);
        FormattedTextView dialogHead = (FormattedTextView)view.findViewById(R.id.title_text);
        dialogHead.setText(MarkupUtil.stripMarkup(message));
        // Both layouts must contain title_text and button_list. The buttons are appended to
        // button_list in order, yes first.
        LinearLayout buttonList = (LinearLayout)view.findViewById(R.id.button_list);
        
        // Add the yes button
        Button btn = new Button(getContext());
        // The yes and no buttons share all styling except text size: 16sp for yes and 14sp for no.
        btn.setBackgroundResource(R.drawable.action_window_button);
        btn.setGravity(Gravity.LEFT);
        btn.setTypeface(null, Typeface.BOLD);
        btn.setTextColor(Color.WHITE);
        btn.setShadowLayer(1.0f, 0.0f, 1.0f, Color.BLACK);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setText(R.string.alert_dialog_yes);
        btn.setOnClickListener(new YesNoYesListener(this));
        
        // Add the no button
        Button btn2 = new Button(getContext());
        btn2.setBackgroundResource(R.drawable.action_window_button);
        btn2.setGravity(Gravity.LEFT);
        btn2.setTypeface(null, Typeface.BOLD);
        btn2.setTextColor(Color.WHITE);
        btn2.setShadowLayer(1.0f, 0.0f, 1.0f, Color.BLACK);
        btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        btn2.setText(R.string.alert_dialog_no);
        btn2.setOnClickListener(new YesNoNoListener(this));
        // Both buttons share one LayoutParams, so each gets a 10-pixel bottom margin and wraps its
        // own text.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lparams.setMargins(0, 0, 0, 10);
        buttonList.addView(btn, lparams);
        buttonList.addView(btn2, lparams);
        // Window size and gravity keep the dialog no larger than its content and pinned to the
        // bottom of the screen.
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // Touching outside cancels only when cancelOnTouchOutside is set.
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        // Calling setStyle again replaces the content with a freshly inflated layout and new
        // buttons.
        setContentView(view);
    }
}
