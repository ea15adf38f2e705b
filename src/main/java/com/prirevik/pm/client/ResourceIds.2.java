package com.prirevik.pm.client;

/**
 * View resource IDs.
 */
public final class ResourceIds {
    /**
     * The values come in pairs of names and numbers that must agree, so change both together or
     * not at all.
     */
    public static final int ID_7F090086 = 2131296390;
    public static final int ID_7F090085 = 2131296389;
    public static final int ID_7F09000A = 2131296266;
    public static final int ID_7F0900FB = 2131296507;
    public static final int ID_7F090069 = 2131296361;
    public static final int ID_7F09000F = 2131296271;
    public static final int ID_7F0900B4 = 2131296436;
    public static final int ID_7F0900B7 = 2131296439;
    public static final int ID_7F0900EE = 2131296494;
    public static final int ID_7F0900F0 = 2131296496;
    public static final int ID_7F09008E = 2131296398;
    public static final int ID_7F0900D3 = 2131296467;
    public static final int ID_7F0900D2 = 2131296466;
    public static final int ID_7F0900D4 = 2131296468;
    public static final int ID_7F09003B = 2131296315;
    public static final int ID_7F09003C = 2131296316;
    public static final int ID_7F09003D = 2131296317;
    public static final int ID_7F09003E = 2131296318;
    public static final int ID_7F09003F = 2131296319;
    public static final int ID_7F0900B0 = 2131296432;
    public static final int ID_7F0900AE = 2131296430;
    public static final int ID_7F0900AF = 2131296431;
    public static final int ID_7F090058 = 2131296344;
    public static final int ID_7F09002D = 2131296301;
    public static final int ID_7F09003A = 2131296314;
    public static final int ID_7F090029 = 2131296297;
    public static final int ID_7F090071 = 2131296369;
    public static final int ID_7F090072 = 2131296370;
    public static final int ID_7F09009F = 2131296415;
    public static final int ID_7F090097 = 2131296407;
    public static final int ID_7F0900C6 = 2131296454;
    public static final int ID_7F090094 = 2131296404;
    public static final int ID_7F09009B = 2131296411;
    public static final int ID_7F0900C7 = 2131296455;
    public static final int ID_7F090098 = 2131296408;
    public static final int ID_7F09006C = 2131296364;
    public static final int ID_7F09008C = 2131296396;
    public static final int ID_7F090081 = 2131296385;
    public static final int ID_7F090084 = 2131296388;
    public static final int ID_7F090088 = 2131296392;
    public static final int ID_7F090087 = 2131296391;
    public static final int ID_7F090083 = 2131296387;
    public static final int ID_7F090082 = 2131296386;
    public static final int ID_7F09008A = 2131296394;
    public static final int ID_7F09008B = 2131296395;
    public static final int ID_7F090080 = 2131296384;
    public static final int ID_7F09006D = 2131296365;
    public static final int ID_7F09008D = 2131296397;
    public static final int ID_7F0900A7 = 2131296423;
    public static final int ID_7F090040 = 2131296320;
    public static final int ID_7F090041 = 2131296321;
    public static final int ID_7F090073 = 2131296371;
    public static final int ID_7F09007B = 2131296379;
    public static final int ID_7F090079 = 2131296377;
    public static final int ID_7F090077 = 2131296375;
    public static final int ID_7F090076 = 2131296374;
    public static final int ID_7F090074 = 2131296372;
    public static final int ID_7F0900C9 = 2131296457;
    public static final int ID_7F09004E = 2131296334;
    public static final int ID_7F090024 = 2131296292;
    public static final int ID_7F09001F = 2131296287;
    public static final int ID_7F0900DC = 2131296476;
    public static final int ID_7F0900DB = 2131296475;
    public static final int ID_7F0900D6 = 2131296470;
    public static final int ID_7F090039 = 2131296313;
    public static final int ID_7F0900D7 = 2131296471;
    public static final int ID_7F0900DA = 2131296474;
    public static final int ID_7F0900D9 = 2131296473;
    public static final int ID_7F0900D5 = 2131296469;
    public static final int ID_7F090042 = 2131296322;
    public static final int ID_7F090009 = 2131296265;
    public static final int ID_7F0900FE = 2131296510;
    public static final int ID_7F090036 = 2131296310;
    public static final int ID_7F0900C5 = 2131296453;
    public static final int ID_7F0900CA = 2131296458;
    public static final int ID_7F09000E = 2131296270;
    public static final int ID_7F090025 = 2131296293;
    public static final int ID_7F09000C = 2131296268;
    public static final int ID_7F09002B = 2131296299;
    public static final int ID_7F09002A = 2131296298;
    public static final int ID_7F0900E8 = 2131296488;
    public static final int ID_7F0900E7 = 2131296487;
    public static final int ID_7F0900BE = 2131296446;
    public static final int ID_7F0900AB = 2131296427;
    public static final int ID_7F090007 = 2131296263;
    public static final int ID_7F090089 = 2131296393;
    public static final int ID_7F090035 = 2131296309;
    public static final int ID_7F0900D1 = 2131296465;
    public static final int ID_7F0900BA = 2131296442;
    public static final int ID_7F090001 = 2131296257;
    public static final int ID_7F0900AA = 2131296426;
    public static final int ID_7F0900A9 = 2131296425;
    public static final int ID_7F090062 = 2131296354;
    public static final int ID_7F090063 = 2131296355;
    public static final int ID_7F0900F9 = 2131296505;
    public static final int ID_7F0900A4 = 2131296420;
    public static final int ID_7F0900BF = 2131296447;
    public static final int ID_7F090048 = 2131296328;
    public static final int ID_7F0900BD = 2131296445;
    public static final int ID_7F0900BB = 2131296443;
    public static final int ID_7F0900C1 = 2131296449;
    public static final int ID_7F09007A = 2131296378;
    public static final int ID_7F090075 = 2131296373;
    public static final int ID_7F090078 = 2131296376;
    public static final int ID_7F09000B = 2131296267;
    public static final int ID_7F090051 = 2131296337;
    public static final int ID_7F090091 = 2131296401;
    public static final int ID_7F0900FF = 2131296511;
    public static final int ID_7F090014 = 2131296276;
    public static final int ID_7F090050 = 2131296336;
    public static final int ID_7F0900D8 = 2131296472;
    public static final int ID_7F090022 = 2131296290;
    public static final int ID_7F0900E2 = 2131296482;
    public static final int ID_7F090027 = 2131296295;
    public static final int ID_7F0900F8 = 2131296504;
    public static final int ID_7F0900F7 = 2131296503;
    public static final int ID_7F0900E0 = 2131296480;
    /**
     * The plain-named constants follow the same numbering; for example author = 2131296450 =
     * 0x7F0900C2.
     */
    public static final int author = 2131296450;
    /**
     * content = 2131296509 = 0x7F0900FD.
     */
    public static final int content = 2131296509;
    /**
     * edit = 2131296283 = 0x7F09001B.
     */
    public static final int edit = 2131296283;
    /**
     * empty = 2131296403 = 0x7F090093.
     */
    public static final int empty = 2131296403;
    /**
     * icon = 2131296380 = 0x7F09007C.
     */
    public static final int icon = 2131296380;
    /**
     * label = 2131296288 = 0x7F090020.
     */
    public static final int label = 2131296288;
    /**
     * list = 2131296275 = 0x7F090013.
     */
    public static final int list = 2131296275;
    public static final int ID_7F0900C8 = 2131296456;
    /**
     * message = 2131296383 = 0x7F09007F.
     */
    public static final int message = 2131296383;
    /**
     * password = 2131296260 = 0x7F090004.
     */
    public static final int password = 2131296260;
    /**
     * status = 2131296429 = 0x7F0900AD.
     */
    public static final int status = 2131296429;
    public static final int ID_7F0900A3 = 2131296419;
    public static final int ID_7F0900A5 = 2131296421;
    /**
     * text = 2131296399 = 0x7F09008F.
     */
    public static final int text = 2131296399;
    public static final int ID_7F090005 = 2131296261;
    public static final int ID_7F090054 = 2131296340;
    public static final int ID_7F090055 = 2131296341;
    public static final int ID_7F090002 = 2131296258;
    public static final int ID_7F0900E1 = 2131296481;
    public static final int ID_7F090000 = 2131296256;
    public static final int ID_7F0900FC = 2131296508;
    public static final int ID_7F09006B = 2131296363;
    public static final int ID_7F0900DD = 2131296477;
    public static final int ID_7F0900DE = 2131296478;
    public static final int ID_7F0900DF = 2131296479;
    public static final int ID_7F0900FA = 2131296506;
    public static final int ID_7F09001D = 2131296285;
    public static final int ID_7F0900F3 = 2131296499;
    public static final int ID_7F090031 = 2131296305;
    public static final int ID_7F09004F = 2131296335;
    public static final int ID_7F090033 = 2131296307;
    public static final int ID_7F090026 = 2131296294;
    public static final int ID_7F09005A = 2131296346;
    public static final int ID_7F090057 = 2131296343;
    public static final int ID_7F090056 = 2131296342;
    public static final int ID_7F090003 = 2131296259;
    public static final int ID_7F0900B9 = 2131296441;
    public static final int ID_7F0900EC = 2131296492;
    public static final int ID_7F09002C = 2131296300;
    public static final int ID_7F0900A1 = 2131296417;
    public static final int ID_7F090096 = 2131296406;
    public static final int ID_7F0900EB = 2131296491;
    public static final int ID_7F09002F = 2131296303;
    public static final int ID_7F0900AC = 2131296428;
    public static final int ID_7F0900E4 = 2131296484;
    public static final int ID_7F090045 = 2131296325;
    public static final int ID_7F090065 = 2131296357;
    public static final int ID_7F090010 = 2131296272;
    public static final int ID_7F090037 = 2131296311;
    public static final int ID_7F090044 = 2131296324;
    public static final int ID_7F090049 = 2131296329;
    public static final int ID_7F09004A = 2131296330;
    public static final int ID_7F09004C = 2131296332;
    public static final int ID_7F090008 = 2131296264;
    public static final int ID_7F09007E = 2131296382;
    public static final int ID_7F090030 = 2131296304;
    public static final int ID_7F09002E = 2131296302;
    public static final int ID_7F090067 = 2131296359;
    public static final int ID_7F0900F6 = 2131296502;
    public static final int ID_7F0900F4 = 2131296500;
    public static final int ID_7F0900B2 = 2131296434;
    public static final int ID_7F090059 = 2131296345;
    public static final int ID_7F09001A = 2131296282;
    public static final int ID_7F09001C = 2131296284;
    public static final int ID_7F09001E = 2131296286;
    public static final int ID_7F090021 = 2131296289;
    public static final int ID_7F090015 = 2131296277;
    public static final int ID_7F090038 = 2131296312;
    public static final int ID_7F0900C0 = 2131296448;
    public static final int ID_7F0900A8 = 2131296424;
    public static final int ID_7F0900C3 = 2131296451;
    public static final int ID_7F0900A2 = 2131296418;
    public static final int ID_7F0900C4 = 2131296452;
    public static final int ID_7F09009E = 2131296414;
    public static final int ID_7F0900A0 = 2131296416;
    public static final int ID_7F0900A6 = 2131296422;
    public static final int ID_7F09009D = 2131296413;
    public static final int ID_7F09005B = 2131296347;
    public static final int ID_7F090068 = 2131296360;
    public static final int ID_7F090019 = 2131296281;
    public static final int ID_7F0900E3 = 2131296483;
    public static final int ID_7F09007D = 2131296381;
    public static final int ID_7F090023 = 2131296291;
    public static final int ID_7F090095 = 2131296405;
    public static final int ID_7F090017 = 2131296279;
    public static final int ID_7F090018 = 2131296280;
    public static final int ID_7F09000D = 2131296269;
    public static final int ID_7F0900EF = 2131296495;
    public static final int ID_7F0900CC = 2131296460;
    public static final int ID_7F0900CF = 2131296463;
    public static final int ID_7F0900EA = 2131296490;
    public static final int ID_7F0900E5 = 2131296485;
    public static final int ID_7F090060 = 2131296352;
    public static final int ID_7F090061 = 2131296353;
    public static final int ID_7F090011 = 2131296273;
    public static final int ID_7F090012 = 2131296274;
    public static final int ID_7F090034 = 2131296308;
    public static final int ID_7F0900D0 = 2131296464;
    public static final int ID_7F090099 = 2131296409;
    public static final int ID_7F09009A = 2131296410;
    public static final int ID_7F09009C = 2131296412;
    public static final int ID_7F09004D = 2131296333;
    public static final int ID_7F0900CB = 2131296459;
    public static final int ID_7F090064 = 2131296356;
    public static final int ID_7F0900B8 = 2131296440;
    public static final int ID_7F090032 = 2131296306;
    public static final int ID_7F09006A = 2131296362;
    public static final int ID_7F090070 = 2131296368;
    public static final int ID_7F09006F = 2131296367;
    public static final int ID_7F09004B = 2131296331;
    public static final int ID_7F090047 = 2131296327;
    public static final int ID_7F090046 = 2131296326;
    public static final int ID_7F09006E = 2131296366;
    public static final int ID_7F0900ED = 2131296493;
    public static final int ID_7F0900E9 = 2131296489;
    public static final int ID_7F0900F1 = 2131296497;
    public static final int ID_7F0900BC = 2131296444;
    public static final int ID_7F0900B3 = 2131296435;
    public static final int ID_7F0900B5 = 2131296437;
    public static final int ID_7F090043 = 2131296323;
    public static final int ID_7F090052 = 2131296338;
    public static final int ID_7F090053 = 2131296339;
    public static final int ID_7F090066 = 2131296358;
    public static final int ID_7F090028 = 2131296296;
    public static final int ID_7F090092 = 2131296402;
    public static final int ID_7F090016 = 2131296278;
    public static final int ID_7F09005C = 2131296348;
    public static final int ID_7F09005E = 2131296350;
    public static final int ID_7F09005D = 2131296349;
    public static final int ID_7F09005F = 2131296351;
    public static final int ID_7F090006 = 2131296262;
    public static final int ID_7F0900F5 = 2131296501;
    public static final int ID_7F0900CD = 2131296461;
    public static final int ID_7F0900F2 = 2131296498;
    public static final int ID_7F090090 = 2131296400;
    public static final int ID_7F0900E6 = 2131296486;
    public static final int ID_7F0900CE = 2131296462;
    public static final int ID_7F0900B1 = 2131296433;
    public static final int ID_7F0900B6 = 2131296438;
}
