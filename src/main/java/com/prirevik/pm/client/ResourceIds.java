/*
 * Declares int constants under three naming schemes: ID_ with eight hex digits whose value is that
 * hex number written in decimal, ID_ with the decimal value itself, and RES_ with the decimal
 * value. A few fields use words instead, such as list, password, cancel and version, and each
 * holds a value whose scheme name no field has. No logic runs here; code reads the fields by name.
 * Blocks are listed out of numeric order, so a field is found by working out its name from the
 * value rather than by scanning.
 */
package com.prirevik.pm.client;

// Resource identifiers, named by their values.
public final class ResourceIds {
    /**
     * 0x7F060000 is 2131099648 and 0x1D is 29, so ID_7F06001D holds 2131099648 plus 29, which is
     * 2131099677. Every name in this block works out the same way.
     */
    public static final int ID_7F06001D = 2131099677;
    public static final int ID_7F06001E = 2131099678;
    public static final int ID_7F060022 = 2131099682;
    public static final int ID_7F060027 = 2131099687;
    /**
     * The block's lowest value: the hex digits after 7F06 are 00, so it holds exactly 2131099648.
     */
    public static final int ID_7F060000 = 2131099648;
    public static final int ID_7F06002C = 2131099692;
    public static final int ID_7F06001A = 2131099674;
    public static final int ID_7F060019 = 2131099673;
    public static final int ID_7F060025 = 2131099685;
    public static final int ID_7F060002 = 2131099650;
    public static final int ID_7F060015 = 2131099669;
    public static final int ID_7F060016 = 2131099670;
    public static final int ID_7F060017 = 2131099671;
    public static final int ID_7F060024 = 2131099684;
    public static final int ID_7F060023 = 2131099683;
    public static final int ID_7F060026 = 2131099686;
    /**
     * The block's highest value: 0x30 is 48, and 2131099648 plus 48 is 2131099696.
     */
    public static final int ID_7F060030 = 2131099696;
    public static final int ID_7F06002F = 2131099695;
    public static final int ID_7F06001B = 2131099675;
    public static final int ID_7F06001C = 2131099676;
    public static final int ID_7F060005 = 2131099653;
    public static final int ID_7F060003 = 2131099651;
    public static final int ID_7F060004 = 2131099652;
    /**
     * Neighbours do not follow in order: ID_7F060008 (2131099656) comes before ID_7F060006 and
     * ID_7F060007 on the next two lines.
     */
    public static final int ID_7F060008 = 2131099656;
    public static final int ID_7F060006 = 2131099654;
    public static final int ID_7F060007 = 2131099655;
    public static final int ID_7F060021 = 2131099681;
    public static final int ID_7F060001 = 2131099649;
    public static final int ID_7F06002A = 2131099690;
    public static final int ID_7F06002B = 2131099691;
    public static final int ID_7F06001F = 2131099679;
    public static final int ID_7F060020 = 2131099680;
    public static final int ID_7F060028 = 2131099688;
    public static final int ID_7F06000B = 2131099659;
    public static final int ID_7F060009 = 2131099657;
    public static final int ID_7F06000A = 2131099658;
    public static final int ID_7F060014 = 2131099668;
    public static final int ID_7F060012 = 2131099666;
    public static final int ID_7F060013 = 2131099667;
    public static final int ID_7F060011 = 2131099665;
    public static final int ID_7F06000F = 2131099663;
    public static final int ID_7F060010 = 2131099664;
    public static final int ID_7F06000E = 2131099662;
    public static final int ID_7F06000C = 2131099660;
    public static final int ID_7F06000D = 2131099661;
    public static final int ID_7F06002E = 2131099694;
    public static final int ID_7F06002D = 2131099693;
    public static final int ID_7F060018 = 2131099672;
    /**
     * Last field of this block. The next block's base, 0x7F090000, is 2131296256, which is 196608
     * (three times 65536) above this block's base.
     */
    public static final int ID_7F060029 = 2131099689;

    // ---- view ids ----
    /*
     * View resource IDs.
     */
    public static final int ID_7F090086 = 2131296390;
    /**
     * 0x85 is 133, so this is 2131296256 plus 133, giving 2131296389, one below ID_7F090086 on the
     * line above.
     */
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
    /**
     * 0xFF is 255, the largest two-digit hex value, giving 2131296511, the top of this block.
     */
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
     * author holds 2131296450, which is 2131296256 plus 194 (hex C2). No ID_7F0900C2 field exists,
     * so this word is the value's only name.
     */
    public static final int author = 2131296450;
    /**
     * content holds 2131296256 plus 253 (hex FD); no ID_7F0900FD field exists.
     */
    public static final int content = 2131296509;
    /**
     * edit holds 2131296256 plus 27 (hex 1B), the gap between ID_7F09001A and ID_7F09001C.
     */
    public static final int edit = 2131296283;
    /**
     * empty holds 2131296256 plus 147 (hex 93); no ID_7F090093 field exists.
     */
    public static final int empty = 2131296403;
    /**
     * icon holds 2131296256 plus 124 (hex 7C); no ID_7F09007C field exists.
     */
    public static final int icon = 2131296380;
    /**
     * label holds 2131296256 plus 32 (hex 20); no ID_7F090020 field exists.
     */
    public static final int label = 2131296288;
    /**
     * list holds 2131296256 plus 19 (hex 13), the gap between ID_7F090012 and ID_7F090014.
     */
    public static final int list = 2131296275;
    public static final int ID_7F0900C8 = 2131296456;
    /**
     * message holds 2131296256 plus 127 (hex 7F), the gap between ID_7F09007E and ID_7F090080.
     */
    public static final int message = 2131296383;
    /**
     * password holds 2131296256 plus 4 (hex 04); no ID_7F090004 field exists.
     */
    public static final int password = 2131296260;
    /**
     * status holds 2131296256 plus 173 (hex AD), the gap between ID_7F0900AC and ID_7F0900AE.
     */
    public static final int status = 2131296429;
    public static final int ID_7F0900A3 = 2131296419;
    public static final int ID_7F0900A5 = 2131296421;
    /**
     * text holds 2131296256 plus 143 (hex 8F), the gap between ID_7F09008E and ID_7F090090.
     */
    public static final int text = 2131296399;
    public static final int ID_7F090005 = 2131296261;
    public static final int ID_7F090054 = 2131296340;
    public static final int ID_7F090055 = 2131296341;
    public static final int ID_7F090002 = 2131296258;
    public static final int ID_7F0900E1 = 2131296481;
    /**
     * Base of this block: the hex digits after 7F09 are 00, so it holds exactly 2131296256.
     */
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
    /**
     * Last field of the hex view block, whose values all stay within 2131296256 to 2131296511.
     */
    public static final int ID_7F0900B6 = 2131296438;

    // ---- ids named after their values ----

    public ResourceIds()
    {
    }

    /**
     * Decimal block: each name repeats its value, so ID_2131165323 holds 2131165323 and no
     * arithmetic is needed. Values run from 2131165184 (version) to 2131165470, a span of 286.
     * 2131165184 is exactly 65536 above 2131099648, the first hex block's base.
     */
    public static final int ID_2131165323 = 2131165323;
    public static final int ID_2131165201 = 2131165201;
    public static final int ID_2131165379 = 2131165379;
    public static final int ID_2131165380 = 2131165380;
    public static final int ID_2131165188 = 2131165188;
    public static final int ID_2131165354 = 2131165354;
    public static final int ID_2131165355 = 2131165355;
    public static final int ID_2131165235 = 2131165235;
    public static final int ID_2131165411 = 2131165411;
    public static final int ID_2131165209 = 2131165209;
    public static final int ID_2131165410 = 2131165410;
    public static final int ID_2131165208 = 2131165208;
    public static final int ID_2131165229 = 2131165229;
    public static final int ID_2131165388 = 2131165388;
    public static final int ID_2131165228 = 2131165228;
    public static final int ID_2131165412 = 2131165412;
    public static final int ID_2131165332 = 2131165332;
    public static final int ID_2131165254 = 2131165254;
    public static final int ID_2131165242 = 2131165242;
    public static final int ID_2131165277 = 2131165277;
    public static final int ID_2131165333 = 2131165333;
    public static final int ID_2131165327 = 2131165327;
    public static final int ID_2131165290 = 2131165290;
    public static final int ID_2131165294 = 2131165294;
    public static final int ID_2131165289 = 2131165289;
    public static final int ID_2131165291 = 2131165291;
    public static final int ID_2131165312 = 2131165312;
    public static final int ID_2131165311 = 2131165311;
    public static final int ID_2131165314 = 2131165314;
    public static final int ID_2131165298 = 2131165298;
    public static final int ID_2131165299 = 2131165299;
    public static final int ID_2131165465 = 2131165465;
    public static final int ID_2131165296 = 2131165296;
    public static final int ID_2131165295 = 2131165295;
    public static final int ID_2131165313 = 2131165313;
    public static final int ID_2131165297 = 2131165297;
    public static final int ID_2131165292 = 2131165292;
    public static final int ID_2131165293 = 2131165293;
    public static final int ID_2131165206 = 2131165206;
    public static final int ID_2131165324 = 2131165324;
    public static final int ID_2131165250 = 2131165250;
    public static final int ID_2131165251 = 2131165251;
    public static final int ID_2131165252 = 2131165252;
    public static final int ID_2131165253 = 2131165253;
    public static final int ID_2131165339 = 2131165339;
    public static final int ID_2131165351 = 2131165351;
    public static final int ID_2131165432 = 2131165432;
    public static final int ID_2131165415 = 2131165415;
    public static final int ID_2131165417 = 2131165417;
    public static final int ID_2131165416 = 2131165416;
    public static final int ID_2131165414 = 2131165414;
    public static final int ID_2131165404 = 2131165404;
    public static final int ID_2131165469 = 2131165469;
    public static final int ID_2131165202 = 2131165202;
    public static final int ID_2131165389 = 2131165389;
    public static final int ID_2131165331 = 2131165331;
    public static final int ID_2131165194 = 2131165194;
    public static final int ID_2131165233 = 2131165233;
    public static final int ID_2131165338 = 2131165338;
    public static final int ID_2131165326 = 2131165326;
    public static final int ID_2131165408 = 2131165408;
    public static final int ID_2131165205 = 2131165205;
    public static final int ID_2131165407 = 2131165407;
    public static final int ID_2131165390 = 2131165390;
    public static final int ID_2131165305 = 2131165305;
    public static final int ID_2131165337 = 2131165337;
    public static final int ID_2131165318 = 2131165318;
    public static final int ID_2131165283 = 2131165283;
    public static final int ID_2131165287 = 2131165287;
    public static final int ID_2131165319 = 2131165319;
    public static final int ID_2131165285 = 2131165285;
    public static final int ID_2131165306 = 2131165306;
    public static final int ID_2131165245 = 2131165245;
    public static final int ID_2131165329 = 2131165329;
    public static final int ID_2131165387 = 2131165387;
    public static final int ID_2131165400 = 2131165400;
    public static final int ID_2131165223 = 2131165223;
    public static final int ID_2131165224 = 2131165224;
    public static final int ID_2131165447 = 2131165447;
    public static final int ID_2131165439 = 2131165439;
    public static final int ID_2131165369 = 2131165369;
    public static final int ID_2131165368 = 2131165368;
    public static final int ID_2131165309 = 2131165309;
    public static final int ID_2131165234 = 2131165234;
    public static final int ID_2131165239 = 2131165239;
    public static final int ID_2131165241 = 2131165241;
    public static final int ID_2131165466 = 2131165466;
    public static final int ID_2131165212 = 2131165212;
    public static final int ID_2131165204 = 2131165204;
    public static final int ID_2131165191 = 2131165191;
    public static final int ID_2131165437 = 2131165437;
    public static final int ID_2131165450 = 2131165450;
    public static final int ID_2131165310 = 2131165310;
    public static final int ID_2131165409 = 2131165409;
    public static final int ID_2131165376 = 2131165376;
    public static final int ID_2131165192 = 2131165192;
    public static final int ID_2131165442 = 2131165442;
    public static final int ID_2131165444 = 2131165444;
    public static final int ID_2131165391 = 2131165391;
    public static final int ID_2131165392 = 2131165392;
    public static final int ID_2131165190 = 2131165190;
    public static final int ID_2131165401 = 2131165401;
    public static final int ID_2131165403 = 2131165403;
    public static final int ID_2131165425 = 2131165425;
    public static final int ID_2131165443 = 2131165443;
    public static final int ID_2131165440 = 2131165440;
    public static final int ID_2131165232 = 2131165232;
    public static final int ID_2131165434 = 2131165434;
    public static final int ID_2131165435 = 2131165435;
    public static final int ID_2131165433 = 2131165433;
    public static final int ID_2131165278 = 2131165278;
    public static final int ID_2131165286 = 2131165286;
    public static final int ID_2131165288 = 2131165288;
    public static final int ID_2131165280 = 2131165280;
    public static final int ID_2131165284 = 2131165284;
    public static final int ID_2131165282 = 2131165282;
    public static final int ID_2131165281 = 2131165281;
    public static final int ID_2131165279 = 2131165279;
    public static final int ID_2131165457 = 2131165457;
    public static final int ID_2131165219 = 2131165219;
    public static final int ID_2131165307 = 2131165307;
    public static final int ID_2131165378 = 2131165378;
    public static final int ID_2131165217 = 2131165217;
    public static final int ID_2131165303 = 2131165303;
    public static final int ID_2131165302 = 2131165302;
    public static final int ID_2131165246 = 2131165246;
    public static final int ID_2131165334 = 2131165334;
    public static final int ID_2131165214 = 2131165214;
    public static final int ID_2131165445 = 2131165445;
    public static final int ID_2131165196 = 2131165196;
    public static final int ID_2131165197 = 2131165197;
    public static final int ID_2131165335 = 2131165335;
    public static final int ID_2131165304 = 2131165304;
    public static final int ID_2131165438 = 2131165438;
    public static final int ID_2131165243 = 2131165243;
    public static final int ID_2131165244 = 2131165244;
    public static final int ID_2131165406 = 2131165406;
    /**
     * Lowest ID_ name in this block; only version, one lower, sits below it.
     */
    public static final int ID_2131165185 = 2131165185;
    public static final int ID_2131165405 = 2131165405;
    public static final int ID_2131165300 = 2131165300;
    public static final int ID_2131165301 = 2131165301;
    public static final int ID_2131165222 = 2131165222;
    public static final int ID_2131165467 = 2131165467;
    public static final int ID_2131165236 = 2131165236;
    public static final int ID_2131165451 = 2131165451;
    public static final int ID_2131165458 = 2131165458;
    public static final int ID_2131165460 = 2131165460;
    public static final int ID_2131165462 = 2131165462;
    public static final int ID_2131165456 = 2131165456;
    public static final int ID_2131165343 = 2131165343;
    public static final int ID_2131165344 = 2131165344;
    public static final int ID_2131165347 = 2131165347;
    public static final int ID_2131165342 = 2131165342;
    public static final int ID_2131165348 = 2131165348;
    /**
     * Highest value in the decimal block.
     */
    public static final int ID_2131165470 = 2131165470;
    public static final int ID_2131165340 = 2131165340;
    public static final int ID_2131165350 = 2131165350;
    public static final int ID_2131165349 = 2131165349;
    public static final int ID_2131165341 = 2131165341;
    public static final int ID_2131165345 = 2131165345;
    public static final int ID_2131165468 = 2131165468;
    public static final int ID_2131165346 = 2131165346;
    public static final int ID_2131165454 = 2131165454;
    public static final int ID_2131165464 = 2131165464;
    public static final int ID_2131165452 = 2131165452;
    public static final int ID_2131165453 = 2131165453;
    public static final int ID_2131165455 = 2131165455;
    public static final int ID_2131165459 = 2131165459;
    public static final int ID_2131165461 = 2131165461;
    public static final int ID_2131165463 = 2131165463;
    public static final int ID_2131165336 = 2131165336;
    public static final int ID_2131165276 = 2131165276;
    public static final int ID_2131165446 = 2131165446;
    public static final int ID_2131165370 = 2131165370;
    public static final int ID_2131165257 = 2131165257;
    public static final int ID_2131165258 = 2131165258;
    public static final int ID_2131165255 = 2131165255;
    public static final int ID_2131165256 = 2131165256;
    public static final int ID_2131165328 = 2131165328;
    public static final int ID_2131165419 = 2131165419;
    public static final int ID_2131165361 = 2131165361;
    public static final int ID_2131165358 = 2131165358;
    public static final int ID_2131165395 = 2131165395;
    public static final int ID_2131165396 = 2131165396;
    public static final int ID_2131165397 = 2131165397;
    public static final int ID_2131165365 = 2131165365;
    public static final int ID_2131165359 = 2131165359;
    public static final int ID_2131165398 = 2131165398;
    public static final int ID_2131165364 = 2131165364;
    public static final int ID_2131165360 = 2131165360;
    public static final int ID_2131165367 = 2131165367;
    public static final int ID_2131165357 = 2131165357;
    public static final int ID_2131165362 = 2131165362;
    public static final int ID_2131165363 = 2131165363;
    public static final int ID_2131165356 = 2131165356;
    public static final int ID_2131165399 = 2131165399;
    public static final int ID_2131165238 = 2131165238;
    public static final int ID_2131165237 = 2131165237;
    public static final int ID_2131165426 = 2131165426;
    public static final int ID_2131165230 = 2131165230;
    public static final int ID_2131165231 = 2131165231;
    public static final int ID_2131165322 = 2131165322;
    public static final int ID_2131165221 = 2131165221;
    public static final int ID_2131165321 = 2131165321;
    public static final int ID_2131165413 = 2131165413;
    public static final int ID_2131165211 = 2131165211;
    public static final int ID_2131165216 = 2131165216;
    public static final int ID_2131165225 = 2131165225;
    public static final int ID_2131165431 = 2131165431;
    public static final int ID_2131165430 = 2131165430;
    public static final int ID_2131165429 = 2131165429;
    public static final int ID_2131165427 = 2131165427;
    public static final int ID_2131165428 = 2131165428;
    public static final int ID_2131165422 = 2131165422;
    public static final int ID_2131165421 = 2131165421;
    public static final int ID_2131165200 = 2131165200;
    public static final int ID_2131165199 = 2131165199;
    public static final int ID_2131165402 = 2131165402;
    public static final int ID_2131165418 = 2131165418;
    public static final int ID_2131165420 = 2131165420;
    public static final int ID_2131165371 = 2131165371;
    public static final int ID_2131165325 = 2131165325;
    public static final int ID_2131165271 = 2131165271;
    public static final int ID_2131165274 = 2131165274;
    public static final int ID_2131165267 = 2131165267;
    public static final int ID_2131165262 = 2131165262;
    public static final int ID_2131165275 = 2131165275;
    public static final int ID_2131165261 = 2131165261;
    public static final int ID_2131165266 = 2131165266;
    public static final int ID_2131165264 = 2131165264;
    public static final int ID_2131165353 = 2131165353;
    public static final int ID_2131165270 = 2131165270;
    public static final int ID_2131165269 = 2131165269;
    public static final int ID_2131165263 = 2131165263;
    public static final int ID_2131165268 = 2131165268;
    public static final int ID_2131165316 = 2131165316;
    public static final int ID_2131165374 = 2131165374;
    public static final int ID_2131165375 = 2131165375;
    public static final int ID_2131165373 = 2131165373;
    public static final int ID_2131165372 = 2131165372;
    public static final int ID_2131165330 = 2131165330;
    public static final int ID_2131165218 = 2131165218;
    public static final int ID_2131165198 = 2131165198;
    public static final int ID_2131165436 = 2131165436;
    public static final int ID_2131165187 = 2131165187;
    public static final int ID_2131165213 = 2131165213;
    public static final int ID_2131165189 = 2131165189;
    public static final int ID_2131165227 = 2131165227;
    public static final int ID_2131165366 = 2131165366;
    public static final int ID_2131165240 = 2131165240;
    public static final int ID_2131165393 = 2131165393;
    public static final int ID_2131165394 = 2131165394;
    public static final int ID_2131165249 = 2131165249;
    public static final int ID_2131165377 = 2131165377;
    public static final int ID_2131165383 = 2131165383;
    public static final int ID_2131165384 = 2131165384;
    public static final int ID_2131165386 = 2131165386;
    public static final int ID_2131165385 = 2131165385;
    public static final int ID_2131165382 = 2131165382;
    public static final int ID_2131165381 = 2131165381;
    public static final int ID_2131165424 = 2131165424;
    public static final int ID_2131165423 = 2131165423;
    public static final int ID_2131165315 = 2131165315;
    public static final int ID_2131165352 = 2131165352;
    public static final int ID_2131165247 = 2131165247;
    public static final int ID_2131165448 = 2131165448;
    public static final int ID_2131165260 = 2131165260;
    public static final int ID_2131165259 = 2131165259;
    public static final int ID_2131165320 = 2131165320;
    public static final int ID_2131165317 = 2131165317;
    public static final int ID_2131165272 = 2131165272;
    public static final int ID_2131165273 = 2131165273;
    public static final int ID_2131165449 = 2131165449;
    public static final int ID_2131165265 = 2131165265;
    public static final int ID_2131165248 = 2131165248;
    public static final int ID_2131165226 = 2131165226;
    public static final int ID_2131165186 = 2131165186;
    /**
     * cancel holds 2131165215. No ID_2131165215 field exists; ID_2131165214 and ID_2131165216
     * bracket the value.
     */
    public static final int cancel = 2131165215;
    /**
     * minute holds 2131165308, between ID_2131165307 and ID_2131165309; no field carries the
     * number as its name.
     */
    public static final int minute = 2131165308;
    // Named after its value: the name password is the view id 2131296260 above.
    public static final int ID_2131165195 = 2131165195;
    /**
     * version holds 2131165184, the lowest value in the decimal block.
     */
    public static final int version = 2131165184;
    public static final int ID_2131165210 = 2131165210;
    public static final int ID_2131165193 = 2131165193;
    public static final int ID_2131165203 = 2131165203;
    public static final int ID_2131165207 = 2131165207;
    public static final int ID_2131165441 = 2131165441;
    public static final int ID_2131165220 = 2131165220;

    // ---- RES_ constants ----
    /*
     * Holds integer constants, each named RES_ followed by its own decimal value, so a name and its
     * value always agree. Each field is static final with a constant initializer, so javac copies the
     * value into every class that uses it. Changing a value here does not affect classes that are
     * already compiled until they are recompiled. Field names must be unique, and because each name
     * spells out its value, no two fields can share a value. The fields are in no numeric order, so
     * find them by name. The class is final but declares no constructor, so the implicit public one
     * remains.
     */
   public static final int RES_2130903094 = 2130903094;

   /**
    * RES values lie between 2130903040 and 2130903127; this one is 73 above the bottom of that
    * range.
    */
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

   /**
    * Lowest RES value, 196608 below the first hex block's base of 2131099648. From here through
    * RES_2130903046 the values rise by one per field, one of several runs listed in numeric order.
    */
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

   /**
    * Highest RES value, 87 above RES_2130903040.
    */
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

   /**
    * RES_2130903094, the group's first field, belongs just before this value in numeric order.
    */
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

   /**
    * Listed apart from its run: 2130903055 falls between RES_2130903054 and RES_2130903056 earlier
    * in the group.
    */
   public static final int RES_2130903055 = 2130903055;

   /**
    * Likewise, 2130903067 falls between RES_2130903066 and RES_2130903068.
    */
   public static final int RES_2130903067 = 2130903067;
}
