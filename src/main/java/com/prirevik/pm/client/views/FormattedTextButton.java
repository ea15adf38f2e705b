/*
 * Button whose text can carry markup: setFormattedText shows the stripped text and then applies
 * spans derived from the marked-up source. The XML constructors may set a typeface from a font
 * asset attribute, and the button can toggle a right-hand icon or dim its background.
 */
package com.prirevik.pm.client.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.StyleAttrs;
import com.prirevik.pm.client.ui.MarkupUtil;

public class FormattedTextButton extends Button {
    FormattedTextView formattedView;
    Button innerButton;
    
    /**
     * Reads no attributes, so the default typeface stays.
     */
    public FormattedTextButton(Context context) {
        super(context);
    }

    public FormattedTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public FormattedTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
    }
    
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, StyleAttrs.formattedTextAttrs);
        // index 12: font asset path
        String font = array.getString(12);
        if (font != null) {            
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), font));
        }        
        // Recycled after the read; the array must not be used afterwards.
        array.recycle();
    }
    
    public void setFormattedText(String text) {
        // The SPANNABLE buffer type is what lets getText be cast to Spannable on the next line.
        setText(MarkupUtil.stripMarkup(text), TextView.BufferType.SPANNABLE);
        MarkupUtil.applySpans((Spannable)getText(), text);
    }
    
    public void setIconEnabled(boolean enabled) {
        if (enabled) {
            // The third position places the icon on the right; passing 0 in every position removes
            // it.
            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qs_icon_dark_bgs, 0);
        } else {
            this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
    
    /**
     * The alpha is about half (125 of 255); only this button's background is dimmed.
     */
    public void dimBackground() {
        getBackground().mutate().setAlpha(125);
    }
}
