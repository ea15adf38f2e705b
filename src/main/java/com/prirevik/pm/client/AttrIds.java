/*
 * Declares 35 int constants for attribute resource ids, ordered by value from 0x7f040000 to
 * 0x7f040022 with no gaps. Each is a static final int set to a literal, so Java inlines the value
 * into every class that reads it, and changing one requires recompiling those classes.
 */
package com.prirevik.pm.client;

/**
 * Attribute resource ids used by custom views and layouts.
 */
public final class AttrIds {

    /**
     * Each name but one repeats its own hex value, so a name and its value must change together;
     * inserting or reordering entries would break the unbroken run of values.
     */
    public static final int attr7f040000 = 0x7f040000;
    public static final int attr7f040001 = 0x7f040001;
    public static final int attr7f040002 = 0x7f040002;
    public static final int attr7f040003 = 0x7f040003;
    public static final int attr7f040004 = 0x7f040004;
    public static final int attr7f040005 = 0x7f040005;
    public static final int attr7f040006 = 0x7f040006;
    public static final int attr7f040007 = 0x7f040007;
    public static final int attr7f040008 = 0x7f040008;
    public static final int attr7f040009 = 0x7f040009;
    public static final int attr7f04000a = 0x7f04000a;
    public static final int attr7f04000b = 0x7f04000b;
    public static final int attr7f04000c = 0x7f04000c;
    public static final int attr7f04000d = 0x7f04000d;
    public static final int attr7f04000e = 0x7f04000e;
    public static final int attr7f04000f = 0x7f04000f;
    public static final int attr7f040010 = 0x7f040010;
    public static final int attr7f040011 = 0x7f040011;
    public static final int attr7f040012 = 0x7f040012;
    public static final int attr7f040013 = 0x7f040013;
    public static final int attr7f040014 = 0x7f040014;
    public static final int attr7f040015 = 0x7f040015;
    public static final int attr7f040016 = 0x7f040016;
    public static final int attr7f040017 = 0x7f040017;
    public static final int attr7f040018 = 0x7f040018;
    public static final int attr7f040019 = 0x7f040019;
    public static final int attr7f04001a = 0x7f04001a;
    /**
     * The one constant named text rather than by its value; 0x7f04001b still sits in sequence
     * between attr7f04001a and attr7f04001c.
     */
    public static final int text = 0x7f04001b;
    public static final int attr7f04001c = 0x7f04001c;
    public static final int attr7f04001d = 0x7f04001d;
    public static final int attr7f04001e = 0x7f04001e;
    public static final int attr7f04001f = 0x7f04001f;
    public static final int attr7f040020 = 0x7f040020;
    public static final int attr7f040021 = 0x7f040021;
    public static final int attr7f040022 = 0x7f040022;

}
