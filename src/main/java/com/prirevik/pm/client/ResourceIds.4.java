/*
 * Holds integer constants, each named RES_ followed by its own decimal value, so a name and its
 * value always agree. Each field is static final with a constant initializer, so javac copies the
 * value into every class that uses it. Changing a value here does not affect classes that are
 * already compiled until they are recompiled. Field names must be unique, and because each name
 * spells out its value, no two fields can share a value. The fields are in no numeric order, so
 * find them by name. The class is final but declares no constructor, so the implicit public one
 * remains.
 */
package com.prirevik.pm.client;

public final class ResourceIds {
   public static final int RES_2130903094 = 2130903094;

   public static final int RES_2130903113 = 2130903113;

   public static final int RES_2130903121 = 2130903121;

   public static final int RES_2130903052 = 2130903052;

   public static final int RES_2130903071 = 2130903071;

   public static final int RES_2130903077 = 2130903077;

   public static final int RES_2130903098 = 2130903098;

   public static final int RES_2130903120 = 2130903120;

   public static final int RES_2130903047 = 2130903047;

   public static final int RES_2130903048 = 2130903048;

   public static final int RES_2130903049 = 2130903049;

   public static final int RES_2130903050 = 2130903050;

   public static final int RES_2130903051 = 2130903051;

   public static final int RES_2130903053 = 2130903053;

   public static final int RES_2130903054 = 2130903054;

   public static final int RES_2130903056 = 2130903056;

   public static final int RES_2130903057 = 2130903057;

   public static final int RES_2130903058 = 2130903058;

   public static final int RES_2130903059 = 2130903059;

   public static final int RES_2130903060 = 2130903060;

   public static final int RES_2130903061 = 2130903061;

   public static final int RES_2130903062 = 2130903062;

   public static final int RES_2130903063 = 2130903063;

   public static final int RES_2130903064 = 2130903064;

   public static final int RES_2130903065 = 2130903065;

   public static final int RES_2130903066 = 2130903066;

   public static final int RES_2130903068 = 2130903068;

   public static final int RES_2130903069 = 2130903069;

   public static final int RES_2130903070 = 2130903070;

   public static final int RES_2130903072 = 2130903072;

   public static final int RES_2130903073 = 2130903073;

   public static final int RES_2130903074 = 2130903074;

   public static final int RES_2130903075 = 2130903075;

   public static final int RES_2130903076 = 2130903076;

   public static final int RES_2130903040 = 2130903040;

   public static final int RES_2130903041 = 2130903041;

   public static final int RES_2130903042 = 2130903042;

   public static final int RES_2130903043 = 2130903043;

   public static final int RES_2130903044 = 2130903044;

   public static final int RES_2130903045 = 2130903045;

   public static final int RES_2130903046 = 2130903046;

   public static final int RES_2130903106 = 2130903106;

   public static final int RES_2130903107 = 2130903107;

   public static final int RES_2130903108 = 2130903108;

   public static final int RES_2130903109 = 2130903109;

   public static final int RES_2130903110 = 2130903110;

   public static final int RES_2130903111 = 2130903111;

   public static final int RES_2130903112 = 2130903112;

   public static final int RES_2130903114 = 2130903114;

   public static final int RES_2130903115 = 2130903115;

   public static final int RES_2130903116 = 2130903116;

   public static final int RES_2130903117 = 2130903117;

   public static final int RES_2130903118 = 2130903118;

   public static final int RES_2130903119 = 2130903119;

   public static final int RES_2130903122 = 2130903122;

   public static final int RES_2130903123 = 2130903123;

   public static final int RES_2130903124 = 2130903124;

   public static final int RES_2130903125 = 2130903125;

   public static final int RES_2130903126 = 2130903126;

   public static final int RES_2130903127 = 2130903127;

   public static final int RES_2130903078 = 2130903078;

   public static final int RES_2130903079 = 2130903079;

   public static final int RES_2130903080 = 2130903080;

   public static final int RES_2130903081 = 2130903081;

   public static final int RES_2130903082 = 2130903082;

   public static final int RES_2130903083 = 2130903083;

   public static final int RES_2130903084 = 2130903084;

   public static final int RES_2130903085 = 2130903085;

   public static final int RES_2130903086 = 2130903086;

   public static final int RES_2130903087 = 2130903087;

   public static final int RES_2130903088 = 2130903088;

   public static final int RES_2130903089 = 2130903089;

   public static final int RES_2130903090 = 2130903090;

   public static final int RES_2130903091 = 2130903091;

   public static final int RES_2130903092 = 2130903092;

   public static final int RES_2130903093 = 2130903093;

   public static final int RES_2130903095 = 2130903095;

   public static final int RES_2130903096 = 2130903096;

   public static final int RES_2130903097 = 2130903097;

   public static final int RES_2130903099 = 2130903099;

   public static final int RES_2130903100 = 2130903100;

   public static final int RES_2130903101 = 2130903101;

   public static final int RES_2130903102 = 2130903102;

   public static final int RES_2130903103 = 2130903103;

   public static final int RES_2130903104 = 2130903104;

   public static final int RES_2130903105 = 2130903105;

   public static final int RES_2130903055 = 2130903055;

   public static final int RES_2130903067 = 2130903067;
}
