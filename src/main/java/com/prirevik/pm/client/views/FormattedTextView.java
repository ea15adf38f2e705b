/*
 * TextView that reads bold, all-caps and font-asset attributes and shows marked-up text as spans.
 * When all caps is on, every text change is converted to upper case, and setFormattedText skips
 * the work when given the same source as before.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prirevik.pm.client.StyleAttrs;
import com.prirevik.pm.client.ui.MarkupUtil;

public class FormattedTextView extends TextView {
    private boolean allCaps = false;
    private String formattedSource = "";
    
    public FormattedTextView(Context context) {
        super(context);
    }

    public FormattedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public FormattedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }
    
    private void applyAttributes(Context context, AttributeSet attrs) {
        int typeface = Typeface.NORMAL;
        
        // indices: 12 font asset path, 13 bold, 14 all caps
        TypedArray array = context.obtainStyledAttributes(attrs, StyleAttrs.formattedTextAttrs);
        boolean bold = array.getBoolean(13, false);
        if (bold) {
            typeface = Typeface.BOLD;
        }
        allCaps = array.getBoolean(14, false);
        if (allCaps) {
            // Text from XML was set by the super constructor while allCaps was still false, so it
            // is converted here.
            setText(getText().toString().toUpperCase());
        }
        
        String font = array.getString(12);
        array.recycle();
        if (font != null) {            
            // Bold is applied only through this call, so it takes effect only when a font asset is
            // given.
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), font),
                    typeface);
        }
    }
    
    @Override
    protected void onTextChanged(CharSequence text, int start,
            int lengthBefore, int lengthAfter) {        
        if (allCaps) {
            String string = text.toString();
            String uppercase = string.toUpperCase();
            // The equality check ends the recursion: setText calls back here with text that is
            // already upper case.
            if (!string.equals(uppercase)) {
                setText(uppercase);
            }
        }
    }
    
    public void setFormattedText(String text) {
        // formattedSource starts empty, so an empty first call does nothing.
        if (!formattedSource.equals(text)) {
            formattedSource = text;
            setText(MarkupUtil.stripMarkup(text), TextView.BufferType.SPANNABLE);
            MarkupUtil.applySpans((Spannable)getText(), text);
        }
    }
}
