package com.prirevik.pm.client;

import android.graphics.Point;

/**
 * Concrete implementation of the ViewLayoutInfo interface that keeps track of
 * one string.
 */
public class StringLabel implements ViewLayoutInfo {
    protected final ViewportSize owner;
    private final String text;
    protected final int bgColor;
    protected final int offsetY;
    protected final int spacing;
    private final int width;
    private final int height;

    /**
     * Instantiates a new StringLabel
     * 
     * @param owner
     *            The ViewportSize that owns this StringLabel
     * @param text
     *            The text of this label
     * @param width
     *            The width of this label
     * @param height
     *            The height of this label
     */
    public StringLabel(ViewportSize owner, CharSequence text, int bgColor,
            int offsetY, int spacing, int width, int height) {
        this.owner = owner;
        // The text is stored as a String, so a null text throws here.
        this.text = text.toString();
        this.bgColor = bgColor;
        this.offsetY = offsetY;
        this.spacing = spacing;
        this.width = width;
        this.height = height;
    }

    /**
     * Instantiates a new StringLabel. The owner is used to determine the
     * height and width by calling {@link ViewportSize#getWidth()} and
     * {@link ViewportSize#getHeight()}
     * 
     * @param owner
     *            The ViewportSize that owns this StringLabel
     * @param text
     *            The text of this label
     */
    public StringLabel(ViewportSize owner, CharSequence text) {
        this.owner = owner;
        this.text = text.toString();
        // -1 marks bgColor, offsetY and spacing as unset in this constructor.
        this.bgColor = -0x01;
        this.offsetY = -0x01;
        this.spacing = -0x01;
        // Size is read from the owner once here. Later size changes of the owner are not
        // reflected.
        this.width = owner.getWidth();
        this.height = owner.getHeight();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getWidth() {
        return this.width;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Point getPosition() {
        // Position is asked of the owner on every call, unlike width and height.
        return this.owner.getSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getString() {
        return this.text;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOffsetX() {
        return this.bgColor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getOffsetY() {
        return this.offsetY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getSpacing() {
        return this.spacing;
    }

    public ViewportSize getOwner() {
        return this.owner;
    }

}
