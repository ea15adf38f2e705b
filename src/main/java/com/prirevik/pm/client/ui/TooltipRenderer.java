/*
 * Draws text tooltips on a Canvas from the string and color settings in a ViewLayoutInfo.
 * drawTooltip and drawFadingTooltip build the fill, outline and text Paints through resolveColor,
 * then pass them to drawPointedTooltip or drawWrappedText. Both drawing methods split the text
 * into lines with wrapText against the view width less 6. Each then draws a rounded box sized to
 * the widest line and the line count, above the anchor rectangle given by center, width and
 * height, and returns the box bounds.
 */
package com.prirevik.pm.client.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.ViewLayoutInfo;

import java.util.LinkedList;
import java.util.List;

public class TooltipRenderer {
    private static final float SMALL_TEXT_SIZE = 16.0f;
    private static final float LARGE_TEXT_SIZE = 25.0f;

    public static RectF drawTooltip(DialogHelper dialog, Canvas canvas, View view, ViewLayoutInfo layoutInfo, int centerX,
            int centerY, int width, int height, boolean tail) {
        int background, border, textColor;
        Paint backgroundPt, borderPt, textPt;

        // background color
        backgroundPt = new Paint();
        // The layout's offsetX, offsetY and spacing values serve here as color selectors for fill,
        // border and text, where -1 means the default tooltip color.
        background = resolveColor(dialog, layoutInfo.getOffsetX(), R.color.tooltip_default_background);
        backgroundPt.setColor(background);
        backgroundPt.setStyle(Style.FILL);
        // border color
        borderPt = new Paint();
        borderPt.setStyle(Style.STROKE);
        borderPt.setAntiAlias(true);
        border = resolveColor(dialog, layoutInfo.getOffsetY(), R.color.tooltip_default_border);
        borderPt.setColor(border);
        // font color
        textPt = new Paint();
        textColor = resolveColor(dialog, layoutInfo.getSpacing(), R.color.tooltip_default_fontcolor);
        textPt.setColor(textColor);
        textPt.setAntiAlias(true);
        textPt.setStyle(Style.FILL);
        if (dialog.isHighDensity()) {
            textPt.setTextSize(LARGE_TEXT_SIZE);
        } else {
            textPt.setTextSize(SMALL_TEXT_SIZE);
        }

        // The given height only sets the anchor's top edge, which places the box and the tail.
        return drawPointedTooltip(dialog, canvas, view, layoutInfo, centerX, centerY, width, height, tail, backgroundPt, borderPt, textPt);
    }

    public static RectF drawFadingTooltip(BaseDialogHelper dialog, Canvas canvas, View view, ViewLayoutInfo layoutInfo, int centerX,
            int centerY, int width, int height, int alpha, float textSize) {

        int background, border, textColor;
        Paint backgroundPt, borderPt, textPt;

        // background color
        backgroundPt = new Paint();
        background = resolveColor(dialog, layoutInfo.getOffsetX(), R.color.tooltip_default_background);
        backgroundPt.setColor(background);
        backgroundPt.setStyle(Style.FILL);
        // Alpha is set after setColor because setColor replaces the whole color, including its
        // alpha channel.
        backgroundPt.setAlpha(alpha);
        // border color
        borderPt = new Paint();
        borderPt.setStyle(Style.STROKE);
        borderPt.setAntiAlias(true);
        border = resolveColor(dialog, layoutInfo.getOffsetY(), R.color.tooltip_default_border);
        borderPt.setColor(border);
        borderPt.setAlpha(alpha);
        // font color
        textPt = new Paint();
        textColor = resolveColor(dialog, layoutInfo.getSpacing(), R.color.tooltip_default_fontcolor);
        textPt.setColor(textColor);
        textPt.setAntiAlias(true);
        textPt.setStyle(Style.FILL);
        textPt.setTextSize(textSize);
        textPt.setAlpha(alpha);

        textPt.setShadowLayer(1.5f, 1, 1, Color.argb(alpha, 0, 0, 0));

        // Only the exact sizes 18 and 30 get fake bold, and any other size is drawn without it.
        if (textSize == 18.0f || textSize == 30.0f) {
            textPt.setFakeBoldText(true);
        } else {
            textPt.setFakeBoldText(false);
        }

        // the wrapped text is always laid out for a fixed height of 50
        return drawWrappedText(dialog, canvas, view, layoutInfo, centerX, centerY, width, 50, backgroundPt, borderPt, textPt);
    }

    /**
     * A value of -1 means no color was chosen, so the default resource is looked up; any other
     * value goes to dialog.getColor as it is.
     */
    private static int resolveColor(BaseDialogHelper dialog, int value, int defaultColor) {
        if (value == -1) {
            return dialog.getColor(defaultColor);
        }
        return dialog.getColor(value);
    }

    /**
     * Fills wrapPoints with the exclusive end index of each line and returns the widest line
     * width. currWidth is the room left on the current line. A word moves to a new line only when
     * it is wider than that room and the line already holds something, so one over-wide word keeps
     * a line to itself. Only words followed by a space are tested, and the last word always joins
     * the last line. Widths counted this way include the trailing space of a wrapped line.
     */
    private static float wrapText(List wrapPoints, String text, float frameWidth, Paint pt) {
        final float spaceWidth = pt.measureText(" ");
        float maxWidth = 0, currWidth, wordWidth;
        int substringIdx = 0, nextSpacePos = 0;

        currWidth = frameWidth;
        // Example: frame 100, space 5, text "aaa bbb c" with word widths 60, 50 and 10. aaa leaves
        // 35; bbb does not fit, so 3 is recorded and width 65 kept; bbb and c then leave 35. The
        // result is points 3 and 9 and a return of 65.
        while ((nextSpacePos = text.indexOf(' ', substringIdx)) != -1) {
            wordWidth = pt.measureText(text, substringIdx, nextSpacePos);
            // if the current word will force a wrap
            if (wordWidth > currWidth && currWidth != frameWidth) {
                if (substringIdx == 0) {
                    throw new RuntimeException(text + "," + substringIdx + "," + nextSpacePos);
                } else {
                    // The wrap point is the space before this word, so drawing up to it drops that
                    // space and the next line starts after it.
                    wrapPoints.add(substringIdx - 1);
                    maxWidth = Math.max(maxWidth, frameWidth - currWidth);
                }
                // reset the current width data
                currWidth = frameWidth;
                // The new line starts with this word and its following space, so the next word on
                // this line is measured with its gap.
                currWidth -= wordWidth;
                currWidth -= spaceWidth;
            } else { // add the width of the word and remove from the limit
                currWidth -= wordWidth;
                currWidth -= spaceWidth;
            }
            substringIdx = nextSpacePos + 1;
        }

        currWidth -= pt.measureText(text, substringIdx, text.length());
        maxWidth = Math.max(maxWidth, frameWidth - currWidth);

        // The end of the text is always the last wrap point, so the list is never empty and holds
        // one entry per line.
        wrapPoints.add(text.length());

        return maxWidth;
    }

    public static RectF drawWrappedText(BaseDialogHelper dialog, Canvas canvas, View view, ViewLayoutInfo layoutInfo, int centerX,
            int centerY, int width, int height, Paint backgroundPt, Paint borderPt, Paint textPt) {
        String text = layoutInfo.getString();
        int downOffset = 0;

        if (text == null) {
            text = "null";
        }

        final int centerRight = width / 2 + centerX;
        int centerLeft = centerX - width / 2;
        final int centerTop = centerY - height / 2;
        final int screenWidth = view.getWidth();
        final float textHeight = textPt.getTextSize();
        float baseY;
        float textWidth;
        RectF bounds;

        List textWrapIndexes = new LinkedList();
        // The wrap width leaves room for the 3-pixel padding on each side of the box.
        textWidth = wrapText(textWrapIndexes, text, screenWidth - 6, textPt);
        float textBlockHeight = textWrapIndexes.size() * textHeight;

        // Centers the text on the anchor's horizontal middle; for centerX 100 and width 40 that
        // middle is 100, so text 60 pixels wide starts at 70.
        final int textLeftPos = (centerLeft + centerRight) / 2 - (int) (textWidth / 2);
        final int textBottomPos = centerTop - 5;

        // box around the wrapped text, above the anchor point
        baseY = textBottomPos - 3;
        // The box extends 3 pixels past the text on every side; its bottom sits at centerTop minus
        // 5, just above the anchor, and it grows upward by one text height per line.
        bounds = new RectF(textLeftPos + downOffset - 3, baseY - textBlockHeight + downOffset - 3, textLeftPos + textWidth + downOffset + 3,
                baseY + downOffset + 3);
        // The box is filled, then outlined, before the text goes on top.
        canvas.drawRoundRect(bounds, 3, 3, backgroundPt);
        canvas.drawRoundRect(bounds, 3, 3, borderPt);

        int lastPos = 0;
        // Lines are drawn bottom-up: each earlier line is raised by index times the text height,
        // so the last line lands on baseY.
        int index = textWrapIndexes.size() - 1;
        for (Integer i : (List<Integer>) textWrapIndexes) {
            try {
                canvas.drawText(text, lastPos, i, textLeftPos + downOffset, baseY + downOffset - index * textHeight, textPt);
            } catch (IndexOutOfBoundsException e) {
                throw new RuntimeException(e.getMessage() + ":" + text + "," + lastPos + "," + i + "," + (textLeftPos + downOffset) +
                        "," + (baseY + downOffset - (index * textHeight)) + "," + textPt);
            }
            lastPos = i + 1;
            index--;
        }

        return bounds;
    }

    public static RectF drawPointedTooltip(BaseDialogHelper dialog, Canvas canvas, View view, ViewLayoutInfo layoutInfo, int centerX,
            int centerY, int width, int height, boolean tail, Paint backgroundPt, Paint borderPt, Paint textPt) {
        String text = layoutInfo.getString();

        if (text == null) {
            text = "null";
        }

        int downOffset = 0;
        final int centerLeft = centerX - width / 2;
        final int centerTop = centerY - height / 2;
        final int screenWidth = view.getWidth();
        final float textHeight = textPt.getTextSize();

        float baseY;
        float textWidth;
        RectF bounds;

        int textLeftPos, textBottomPos;

        List textWrapIndexes = new LinkedList();
        textWidth = wrapText(textWrapIndexes, text, screenWidth - 6, textPt);
        float textBlockHeight = textWrapIndexes.size() * textHeight;

        int firstTailShiftX, secondTailShiftX;
        // wide text gets a short fixed tail, narrow text a tail spanning its width
        if (textWidth > 20) {
            // Both tail ends rise 5 pixels to the box's bottom edge. For text wider than 20 they
            // land 15 and 5 pixels left of the anchor corner; otherwise they span the text width
            // back to the corner.
            secondTailShiftX = -(5);
            firstTailShiftX = -(5 + 10);
        } else {
            firstTailShiftX = -((int) textWidth);
            secondTailShiftX = 0;
        }
        // The text ends at the anchor's left edge, so the box sits above and to the left of the
        // anchor.
        textLeftPos = centerLeft - (int) textWidth;
        textBottomPos = centerTop - 5;

        baseY = textBottomPos - 3;

        // box around the wrapped text, above the anchor point
        bounds = new RectF(textLeftPos + downOffset - 3, baseY - textBlockHeight + downOffset - 3, textWidth + textLeftPos
                + downOffset + 3, baseY + downOffset + 3);

        canvas.drawRoundRect(bounds, 3, 3, backgroundPt);
        // The tail is drawn after the fill and before the outline, in the border paint.
        if (tail) {
            canvas.drawLine(centerLeft + downOffset, centerTop + downOffset, centerLeft + firstTailShiftX + downOffset, centerTop
                    - 5 + downOffset, borderPt);
            canvas.drawLine(centerLeft + downOffset, centerTop + downOffset, centerLeft + secondTailShiftX + downOffset, centerTop
                    - 5 + downOffset, borderPt);
        }
        canvas.drawRoundRect(bounds, 3, 3, borderPt);

        // text baseline sits just above the bottom edge of the box
        textBottomPos -= 3 + 2;

        int lastPos = 0;
        int index = textWrapIndexes.size() - 1;
        for (Integer i : (List<Integer>) textWrapIndexes) {
            try {
                // Same bottom-up order as drawWrappedText, but the last baseline is at centerTop
                // minus 10, 2 pixels higher than there.
                canvas.drawText(text, lastPos, i, textLeftPos + downOffset, textBottomPos + downOffset - index * textHeight, textPt);
            } catch (IndexOutOfBoundsException e) {
                throw new RuntimeException(e.getMessage() + ":" + text + "," + lastPos + "," + i + "," + (textLeftPos + downOffset) +
                        "," + (textBottomPos + downOffset - (index * textHeight)) + "," + textPt);
            }
            lastPos = i + 1;
            index--;
        }

        return bounds;
    }
}
