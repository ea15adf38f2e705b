package com.prirevik.pm.client.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;

public class MarkupUtil {
    public static final String BOLD_TAG = "$b";
    public static final String ITALIC_TAG = "$i";
    public static final String COLOR_TAG = "$c";
    public static final String DOLLAR_ESCAPE = "$s";
    public static final String END_TAG = "$x";

    /**
     * Aggressively strips out markup, turning dollar escapes back into dollar signs.
     */
    public static String stripMarkup(String markup) {
        // A color tag is "$c" plus six characters, and all six are removed with it; escapes are
        // restored last so a restored "$" cannot be read as the start of a tag.
        return markup.replaceAll("\\$[xib]", "").replaceAll("\\$c......", "").replaceAll("\\$s", "\\$");
    }

    /**
     * Returns the markup string with formatting tags removed, but keeps dollar-signed
     * escapes.
     */
    public static String stripFormatting(String markup) {
        // "$s" is kept so a later applySpans can still account for the escaped dollar sign.
        return markup.replaceAll("\\$[xib]", "").replaceAll("\\$c......", "");
    }

    /**
     * Applies the spans described by the markup to the given spannable string.  First parses
     * the markup into tokens.
     * @param markupString the text to style
     * @param rawMarkup the markup the text was made from
     */
    public static void applySpans(Spannable markupString, String rawMarkup) {
        List<MarkupToken> tokens = new ArrayList<MarkupToken>();
        String tmpMarkup = rawMarkup;
        // This index is taken before the trailing "$" fix-up; a "$" at the end with none before it
        // is never parsed.
        int idx = tmpMarkup.indexOf("$");
        int cursor = 0;

        /*
         * parse the string into a series of tokens.
         */

        /*
         * a trailing $ has no tag character after it; append an 's' so the
         * loop below reads it as an escaped dollar sign.
         */
        if(tmpMarkup.endsWith("$"))
            tmpMarkup += "s";

        while(idx >= 0) {
            // A "$" not followed by a character would throw here; the trailing-dollar fix-up above
            // prevents that.
            switch(tmpMarkup.charAt(idx + 1)) {
            case 'b':
            case 'i':
            case 'x':
                char c = tmpMarkup.charAt(idx + 1);
                // Adding cursor turns the index in the shrinking markup into an index in the
                // displayed text, which keeps one character for every "$s" escape.
                tokens.add(new MarkupToken(c + "", idx + cursor));
                tmpMarkup = tmpMarkup.replaceFirst("\\$" + c, "");
                break;
            case 'c':
                // The six characters after "$c" are kept as the color, so "$cff0000" gives the
                // token "cff0000".
                tokens.add(new MarkupToken("c" + tmpMarkup.substring(idx + 2, idx + 8), idx + cursor));
                tmpMarkup = tmpMarkup.replaceFirst("\\$c......", "");
                break;
            case 's':
                // An escape is removed from the markup but counted in cursor, because the
                // displayed text still holds a "$" at that spot.
                tmpMarkup = tmpMarkup.replaceFirst("\\$" + tmpMarkup.charAt(idx + 1), "");
                cursor++;
                break;
            default:
                // An unknown "$y" is rewritten to "$sy", so the next pass treats it as an escaped
                // dollar sign.
                tmpMarkup = tmpMarkup.replaceFirst("\\$", "\\$s");
                break;
            }
            idx = tmpMarkup.indexOf("$");
        }

        /*
         * don't try to parse a string with an imbalanced number of tokens
         */
        if(tokens.size() % 2 != 0)
            return;

        // parse the tokens into spans
        while(!tokens.isEmpty()) {
            String beginToken = ((MarkupToken) tokens.get(0)).getCode();
            boolean matched = false;

            // scan for the $x that closes the first token
            int level = 0;
            for(int i = 1; i < tokens.size(); i++) {
                // Every non-"$x" token after the first raises the nesting level and each "$x"
                // lowers it, so nested tags close in order.
                if(((MarkupToken) tokens.get(i)).getCode().startsWith("x")) {
                    if(level == 0) { // we've found the terminal for our token
                        switch(beginToken.charAt(0)) {
                        case 'b':
                            markupString.setSpan(new StyleSpan(Typeface.BOLD), ((MarkupToken) tokens.get(0)).getIndex(),
                                    ((MarkupToken) tokens.get(i)).getIndex(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case 'i':
                            markupString.setSpan(new StyleSpan(Typeface.ITALIC), ((MarkupToken) tokens.get(0)).getIndex(),
                                    ((MarkupToken) tokens.get(i)).getIndex(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        case 'c':
                            // A color that is not valid hex makes parseColor throw.
                            int color = Color.parseColor("#" + beginToken.substring(1));
                            markupString.setSpan(new ForegroundColorSpan(color), ((MarkupToken) tokens.get(0)).getIndex(),
                                    ((MarkupToken) tokens.get(i)).getIndex(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            break;
                        }

                        // drop the opening token and its terminal
                        tokens.remove(i);
                        tokens.remove(0);
                        matched = true;
                        break;
                    } else {
                        level--;
                        continue;
                    }
                } else {
                    level++;
                }
            }

            // the first token has no terminal; leave the rest unstyled
            if(!matched)
                break;
        }
    }

}
