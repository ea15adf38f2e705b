/*
 * Holds 48 public static final int constants whose values form one unbroken run from 2131230720 to
 * 2131230767, with no gaps and no value repeated, though they are declared out of numeric order.
 * Because they are compile-time constants, javac copies their values into every class that uses
 * them, so changing one here also needs those classes recompiled.
 */
package com.prirevik.pm.client;

/**
 * Since no two values repeat, all of them can appear as case labels in one switch, where
 * duplicates would not compile.
 */
public final class ResourceIdsB {
	public static final int ID_7F08001F = 2131230751;
	public static final int ID_7F080024 = 2131230756;
	public static final int ID_7F080025 = 2131230757;
	public static final int ID_7F080023 = 2131230755;
	public static final int ID_7F080020 = 2131230752;
	public static final int ID_7F080026 = 2131230758;
	public static final int ID_7F08002F = 2131230767;
	public static final int ID_7F080027 = 2131230759;
	public static final int ID_7F080028 = 2131230760;
	public static final int ID_7F08002E = 2131230766;
	public static final int ID_7F08002D = 2131230765;
	public static final int ID_7F08002C = 2131230764;
	/**
	 * ID_7F080000 holds the lowest value of the run, while ID_7F08002F, declared seventh, holds
	 * the highest.
	 */
	public static final int ID_7F080000 = 2131230720;
	public static final int ID_7F08001B = 2131230747;
	public static final int ID_7F080017 = 2131230743;
	public static final int ID_7F080013 = 2131230739;
	public static final int ID_7F080009 = 2131230729;
	public static final int ID_7F08000F = 2131230735;
	public static final int ID_7F080011 = 2131230737;
	public static final int ID_7F080010 = 2131230736;
	public static final int ID_7F08000A = 2131230730;
	public static final int ID_7F080003 = 2131230723;
	public static final int ID_7F080002 = 2131230722;
	public static final int ID_7F080001 = 2131230721;
	public static final int ID_7F080005 = 2131230725;
	public static final int ID_7F08000D = 2131230733;
	public static final int ID_7F08001C = 2131230748;
	public static final int ID_7F08000C = 2131230732;
	public static final int ID_7F08001A = 2131230746;
	public static final int ID_7F080019 = 2131230745;
	public static final int ID_7F080018 = 2131230744;
	public static final int ID_7F080016 = 2131230742;
	public static final int ID_7F08000B = 2131230731;
	public static final int ID_7F080012 = 2131230738;
	public static final int ID_7F080006 = 2131230726;
	public static final int ID_7F080004 = 2131230724;
	public static final int ID_7F08001D = 2131230749;
	public static final int ID_7F08001E = 2131230750;
	public static final int ID_7F080014 = 2131230740;
	public static final int ID_7F080015 = 2131230741;
	public static final int ID_7F08000E = 2131230734;
	public static final int ID_7F080007 = 2131230727;
	public static final int ID_7F080008 = 2131230728;
	public static final int ID_7F080029 = 2131230761;
	public static final int ID_7F080021 = 2131230753;
	public static final int ID_7F080022 = 2131230754;
	public static final int ID_7F08002A = 2131230762;
	public static final int ID_7F08002B = 2131230763;
}
