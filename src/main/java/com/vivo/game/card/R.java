package com.vivo.game.card;

public final class R {
    /**
     * Attribute ids. The same numbers appear again inside the R$styleable arrays, so a change here
     * must be matched there. Debian's aapt can put attrs only in type 1 (0x7f01....): an attr that
     * res/values declares keeps its entry number under that type (cornerRadius 0x7f020074 -> 0x7f010074).
     */
    public static final class attr {
        public static int cornerRadius = 2130772084;
        public static int f_weight = 2130772137;
        public static int font_max = 2130772175;
        public static int gradientColor = 2130837715;
        public static int needChangeWeight = 2130772304;
        public static int radius = 2130837878;
        public static int strokeColor = 2130837921;
        public static int v_weight = 2130772456;
        public static int v_width = 2130772457;

        private attr() {
        }
    }

    /**
     * Color resource ids, read through Resources or ContextCompat. The fields are not final, so they
     * cannot be used as switch case labels.
     */
    public static final class color {
        /**
         * Names like F0560C are used as they stand. They come first only because uppercase letters
         * sort before lowercase ones, and ids follow name order.
         */
        public static int F0560C = 2130968576;
        public static int F3CB6E = 2130968577;
        public static int F5D18A = 2130968578;
        public static int F6D8B9 = 2130968579;
        public static int FFF0F2 = 2130968580;
        /**
         * Ids need not be consecutive. Only the exact value paired with each name matters.
         */
        public static int alpha70_white = 2130968608;
        public static int black = 2130968615;
        public static int card_bg = 2130968624;
        public static int color_000000 = 2130968625;
        public static int color_19b1b1b1 = 2130968626;
        public static int color_19ffffff = 2130968627;
        public static int color_1e1e1e = 2130968628;
        public static int color_202020 = 2130968629;
        public static int color_221001 = 2130968630;
        public static int color_25alpha_black = 2130968631;
        public static int color_26000000 = 2130968632;
        public static int color_303030 = 2130968633;
        public static int color_30alpha_black = 2130968634;
        public static int color_33000000 = 2130968635;
        public static int color_333333 = 2130968636;
        public static int color_33ffffff = 2130968637;
        public static int color_373b3f = 2130968638;
        public static int color_3dffffff = 2130968639;
        public static int color_40b1b1b1 = 2130968640;
        public static int color_4d4d4d = 2130968641;
        public static int color_85alpha_White = 2130968642;
        public static int color_8cffffff = 2130968643;
        public static int color_FF068BFF = 2130968644;
        public static int color_b1b1b1 = 2130968645;
        public static int color_cc000000 = 2130968646;
        public static int color_cfcfcf = 2130968647;
        public static int color_d8000000 = 2130968648;
        public static int color_e70000 = 2130968649;
        public static int color_f37b10 = 2130968650;
        public static int color_ff8640 = 2130968651;
        public static int first_level_title = 2130968658;
        public static int icon_dark_color = 2130968663;
        public static int purple_200 = 2130968686;
        public static int purple_500 = 2130968687;
        public static int purple_700 = 2130968688;
        public static int service_line = 2130968695;
        public static int small_default_rec_bg = 2130968696;
        public static int sub_level_title = 2130968697;
        public static int teal_200 = 2130968704;
        public static int teal_700 = 2130968705;
        public static int theme_color = 2130968706;
        public static int white = 2130968709;

        private color() {
        }
    }

    /**
     * Dimension resource ids. Each value must equal the id the packaged resource table holds for that
     * name. A hand-edited number makes getDimension return another resource or throw
     * Resources.NotFoundException. The fields are public, static and not final, so any code can
     * reassign one, and every later reader sees the new value.
     */
    public static final class dimen {
        /**
         * Entries and ids follow the string order of the names, not numeric size. game_dp_10 through
         * game_dp_199 all come before game_dp_2, so a larger id never means a larger dimension.
         */
        public static int game_dp_1 = 2131034202;
        public static int game_dp_10 = 2131034203;
        public static int game_dp_100 = 2131034204;
        public static int game_dp_101 = 2131034205;
        public static int game_dp_102 = 2131034206;
        public static int game_dp_103 = 2131034207;
        public static int game_dp_104 = 2131034208;
        public static int game_dp_105 = 2131034209;
        public static int game_dp_106 = 2131034210;
        public static int game_dp_107 = 2131034211;
        public static int game_dp_108 = 2131034212;
        public static int game_dp_109 = 2131034213;
        public static int game_dp_11 = 2131034214;
        public static int game_dp_110 = 2131034215;
        public static int game_dp_111 = 2131034216;
        public static int game_dp_112 = 2131034217;
        public static int game_dp_113 = 2131034218;
        public static int game_dp_114 = 2131034219;
        public static int game_dp_115 = 2131034220;
        public static int game_dp_116 = 2131034221;
        public static int game_dp_117 = 2131034222;
        public static int game_dp_118 = 2131034223;
        public static int game_dp_119 = 2131034224;
        public static int game_dp_12 = 2131034225;
        public static int game_dp_120 = 2131034226;
        public static int game_dp_121 = 2131034227;
        public static int game_dp_122 = 2131034228;
        public static int game_dp_123 = 2131034229;
        public static int game_dp_124 = 2131034230;
        public static int game_dp_125 = 2131034231;
        public static int game_dp_126 = 2131034232;
        public static int game_dp_127 = 2131034233;
        public static int game_dp_128 = 2131034234;
        public static int game_dp_129 = 2131034235;
        public static int game_dp_13 = 2131034236;
        public static int game_dp_130 = 2131034237;
        public static int game_dp_131 = 2131034238;
        public static int game_dp_132 = 2131034239;
        public static int game_dp_133 = 2131034240;
        public static int game_dp_134 = 2131034241;
        public static int game_dp_135 = 2131034242;
        public static int game_dp_136 = 2131034243;
        public static int game_dp_137 = 2131034244;
        public static int game_dp_138 = 2131034245;
        public static int game_dp_139 = 2131034246;
        public static int game_dp_14 = 2131034247;
        public static int game_dp_140 = 2131034248;
        public static int game_dp_141 = 2131034249;
        public static int game_dp_142 = 2131034250;
        public static int game_dp_143 = 2131034251;
        public static int game_dp_144 = 2131034252;
        public static int game_dp_145 = 2131034253;
        public static int game_dp_146 = 2131034254;
        public static int game_dp_147 = 2131034255;
        public static int game_dp_148 = 2131034256;
        public static int game_dp_149 = 2131034257;
        public static int game_dp_15 = 2131034258;
        public static int game_dp_150 = 2131034259;
        public static int game_dp_151 = 2131034260;
        public static int game_dp_152 = 2131034261;
        public static int game_dp_153 = 2131034262;
        public static int game_dp_154 = 2131034263;
        public static int game_dp_155 = 2131034264;
        public static int game_dp_156 = 2131034265;
        public static int game_dp_157 = 2131034266;
        public static int game_dp_158 = 2131034267;
        public static int game_dp_159 = 2131034268;
        public static int game_dp_16 = 2131034269;
        public static int game_dp_160 = 2131034270;
        public static int game_dp_161 = 2131034271;
        public static int game_dp_162 = 2131034272;
        public static int game_dp_163 = 2131034273;
        public static int game_dp_164 = 2131034274;
        public static int game_dp_165 = 2131034275;
        public static int game_dp_166 = 2131034276;
        public static int game_dp_167 = 2131034277;
        public static int game_dp_168 = 2131034278;
        public static int game_dp_169 = 2131034279;
        public static int game_dp_17 = 2131034280;
        public static int game_dp_170 = 2131034281;
        public static int game_dp_171 = 2131034282;
        public static int game_dp_172 = 2131034283;
        public static int game_dp_173 = 2131034284;
        public static int game_dp_174 = 2131034285;
        public static int game_dp_175 = 2131034286;
        public static int game_dp_176 = 2131034287;
        public static int game_dp_177 = 2131034288;
        public static int game_dp_178 = 2131034289;
        public static int game_dp_179 = 2131034290;
        public static int game_dp_18 = 2131034291;
        public static int game_dp_180 = 2131034292;
        public static int game_dp_181 = 2131034293;
        public static int game_dp_182 = 2131034294;
        public static int game_dp_183 = 2131034295;
        public static int game_dp_184 = 2131034296;
        public static int game_dp_185 = 2131034297;
        public static int game_dp_186 = 2131034298;
        public static int game_dp_187 = 2131034299;
        public static int game_dp_188 = 2131034300;
        public static int game_dp_189 = 2131034301;
        public static int game_dp_19 = 2131034302;
        public static int game_dp_190 = 2131034303;
        public static int game_dp_191 = 2131034304;
        public static int game_dp_192 = 2131034305;
        public static int game_dp_193 = 2131034306;
        public static int game_dp_194 = 2131034307;
        public static int game_dp_195 = 2131034308;
        public static int game_dp_196 = 2131034309;
        public static int game_dp_197 = 2131034310;
        public static int game_dp_198 = 2131034311;
        public static int game_dp_199 = 2131034312;
        /**
         * game_dp_2 comes after game_dp_199 because names compare character by character. Its id,
         * 2131034313, is one above game_dp_199's 2131034312.
         */
        public static int game_dp_2 = 2131034313;
        public static int game_dp_20 = 2131034314;
        public static int game_dp_200 = 2131034315;
        public static int game_dp_201 = 2131034316;
        public static int game_dp_202 = 2131034317;
        public static int game_dp_203 = 2131034318;
        public static int game_dp_204 = 2131034319;
        public static int game_dp_205 = 2131034320;
        public static int game_dp_206 = 2131034321;
        public static int game_dp_207 = 2131034322;
        public static int game_dp_208 = 2131034323;
        public static int game_dp_209 = 2131034324;
        public static int game_dp_21 = 2131034325;
        public static int game_dp_210 = 2131034326;
        public static int game_dp_211 = 2131034327;
        public static int game_dp_212 = 2131034328;
        public static int game_dp_213 = 2131034329;
        public static int game_dp_214 = 2131034330;
        public static int game_dp_215 = 2131034331;
        public static int game_dp_216 = 2131034332;
        public static int game_dp_217 = 2131034333;
        public static int game_dp_218 = 2131034334;
        public static int game_dp_219 = 2131034335;
        public static int game_dp_22 = 2131034336;
        public static int game_dp_220 = 2131034337;
        public static int game_dp_221 = 2131034338;
        public static int game_dp_222 = 2131034339;
        public static int game_dp_223 = 2131034340;
        public static int game_dp_224 = 2131034341;
        public static int game_dp_225 = 2131034342;
        public static int game_dp_226 = 2131034343;
        public static int game_dp_227 = 2131034344;
        public static int game_dp_228 = 2131034345;
        public static int game_dp_229 = 2131034346;
        public static int game_dp_23 = 2131034347;
        public static int game_dp_230 = 2131034348;
        public static int game_dp_231 = 2131034349;
        public static int game_dp_232 = 2131034350;
        /**
         * game_dp_232_3 sorts right after game_dp_232 and before game_dp_233, and takes the next id.
         * Every later entry is therefore one higher than a plain numeric run would give.
         */
        public static int game_dp_232_3 = 2131034351;
        public static int game_dp_233 = 2131034352;
        public static int game_dp_234 = 2131034353;
        public static int game_dp_235 = 2131034354;
        public static int game_dp_236 = 2131034355;
        public static int game_dp_237 = 2131034356;
        public static int game_dp_238 = 2131034357;
        public static int game_dp_239 = 2131034358;
        public static int game_dp_24 = 2131034359;
        public static int game_dp_240 = 2131034360;
        public static int game_dp_241 = 2131034361;
        public static int game_dp_242 = 2131034362;
        public static int game_dp_243 = 2131034363;
        public static int game_dp_244 = 2131034364;
        public static int game_dp_245 = 2131034365;
        public static int game_dp_246 = 2131034366;
        public static int game_dp_247 = 2131034367;
        public static int game_dp_248 = 2131034368;
        public static int game_dp_249 = 2131034369;
        public static int game_dp_25 = 2131034370;
        public static int game_dp_250 = 2131034371;
        public static int game_dp_251 = 2131034372;
        public static int game_dp_252 = 2131034373;
        public static int game_dp_253 = 2131034374;
        public static int game_dp_254 = 2131034375;
        public static int game_dp_255 = 2131034376;
        public static int game_dp_256 = 2131034377;
        public static int game_dp_257 = 2131034378;
        public static int game_dp_258 = 2131034379;
        public static int game_dp_259 = 2131034380;
        public static int game_dp_26 = 2131034381;
        public static int game_dp_260 = 2131034382;
        public static int game_dp_261 = 2131034383;
        public static int game_dp_262 = 2131034384;
        public static int game_dp_263 = 2131034385;
        public static int game_dp_264 = 2131034386;
        public static int game_dp_265 = 2131034387;
        public static int game_dp_266 = 2131034388;
        public static int game_dp_267 = 2131034389;
        public static int game_dp_268 = 2131034390;
        public static int game_dp_269 = 2131034391;
        public static int game_dp_27 = 2131034392;
        public static int game_dp_270 = 2131034393;
        public static int game_dp_271 = 2131034394;
        public static int game_dp_272 = 2131034395;
        public static int game_dp_273 = 2131034396;
        public static int game_dp_274 = 2131034397;
        public static int game_dp_275 = 2131034398;
        public static int game_dp_276 = 2131034399;
        public static int game_dp_277 = 2131034400;
        public static int game_dp_278 = 2131034401;
        public static int game_dp_279 = 2131034402;
        public static int game_dp_28 = 2131034403;
        public static int game_dp_280 = 2131034404;
        public static int game_dp_281 = 2131034405;
        public static int game_dp_282 = 2131034406;
        public static int game_dp_283 = 2131034407;
        public static int game_dp_284 = 2131034408;
        public static int game_dp_285 = 2131034409;
        public static int game_dp_286 = 2131034410;
        public static int game_dp_287 = 2131034411;
        public static int game_dp_288 = 2131034412;
        public static int game_dp_289 = 2131034413;
        public static int game_dp_29 = 2131034414;
        public static int game_dp_290 = 2131034415;
        public static int game_dp_291 = 2131034416;
        public static int game_dp_292 = 2131034417;
        public static int game_dp_293 = 2131034418;
        public static int game_dp_294 = 2131034419;
        public static int game_dp_295 = 2131034420;
        public static int game_dp_296 = 2131034421;
        public static int game_dp_297 = 2131034422;
        public static int game_dp_298 = 2131034423;
        public static int game_dp_299 = 2131034424;
        public static int game_dp_3 = 2131034425;
        public static int game_dp_30 = 2131034426;
        public static int game_dp_300 = 2131034427;
        public static int game_dp_301 = 2131034428;
        public static int game_dp_302 = 2131034429;
        public static int game_dp_303 = 2131034430;
        public static int game_dp_304 = 2131034431;
        public static int game_dp_305 = 2131034432;
        public static int game_dp_306 = 2131034433;
        public static int game_dp_307 = 2131034434;
        public static int game_dp_308 = 2131034435;
        public static int game_dp_309 = 2131034436;
        public static int game_dp_31 = 2131034437;
        public static int game_dp_310 = 2131034438;
        public static int game_dp_311 = 2131034439;
        public static int game_dp_312 = 2131034440;
        public static int game_dp_313 = 2131034441;
        public static int game_dp_314 = 2131034442;
        public static int game_dp_315 = 2131034443;
        public static int game_dp_316 = 2131034444;
        public static int game_dp_317 = 2131034445;
        public static int game_dp_318 = 2131034446;
        public static int game_dp_319 = 2131034447;
        public static int game_dp_32 = 2131034448;
        public static int game_dp_320 = 2131034449;
        public static int game_dp_321 = 2131034450;
        public static int game_dp_322 = 2131034451;
        public static int game_dp_323 = 2131034452;
        public static int game_dp_324 = 2131034453;
        public static int game_dp_325 = 2131034454;
        public static int game_dp_326 = 2131034455;
        public static int game_dp_327 = 2131034456;
        public static int game_dp_328 = 2131034457;
        public static int game_dp_329 = 2131034458;
        public static int game_dp_33 = 2131034459;
        public static int game_dp_330 = 2131034460;
        public static int game_dp_331 = 2131034461;
        public static int game_dp_332 = 2131034462;
        public static int game_dp_333 = 2131034463;
        public static int game_dp_334 = 2131034464;
        public static int game_dp_335 = 2131034465;
        public static int game_dp_336 = 2131034466;
        public static int game_dp_337 = 2131034467;
        public static int game_dp_338 = 2131034468;
        public static int game_dp_339 = 2131034469;
        public static int game_dp_34 = 2131034470;
        public static int game_dp_340 = 2131034471;
        public static int game_dp_341 = 2131034472;
        public static int game_dp_342 = 2131034473;
        public static int game_dp_343 = 2131034474;
        public static int game_dp_344 = 2131034475;
        public static int game_dp_345 = 2131034476;
        public static int game_dp_346 = 2131034477;
        public static int game_dp_347 = 2131034478;
        public static int game_dp_348 = 2131034479;
        public static int game_dp_349 = 2131034480;
        public static int game_dp_35 = 2131034481;
        public static int game_dp_350 = 2131034482;
        public static int game_dp_36 = 2131034483;
        public static int game_dp_37 = 2131034484;
        /**
         * game_dp_375 sits between game_dp_37 and game_dp_38 for the same string-order reason.
         */
        public static int game_dp_375 = 2131034485;
        public static int game_dp_38 = 2131034486;
        public static int game_dp_39 = 2131034487;
        public static int game_dp_399 = 2131034488;
        /**
         * game_dp_3_5 comes after game_dp_399 because '_' compares above every digit. It still comes
         * before game_dp_4.
         */
        public static int game_dp_3_5 = 2131034489;
        public static int game_dp_4 = 2131034490;
        public static int game_dp_40 = 2131034491;
        public static int game_dp_41 = 2131034492;
        public static int game_dp_413 = 2131034493;
        public static int game_dp_42 = 2131034494;
        public static int game_dp_43 = 2131034495;
        public static int game_dp_44 = 2131034496;
        public static int game_dp_45 = 2131034497;
        public static int game_dp_46 = 2131034498;
        public static int game_dp_47 = 2131034499;
        public static int game_dp_48 = 2131034500;
        public static int game_dp_49 = 2131034501;
        public static int game_dp_5 = 2131034502;
        public static int game_dp_50 = 2131034503;
        public static int game_dp_51 = 2131034504;
        public static int game_dp_52 = 2131034505;
        public static int game_dp_53 = 2131034506;
        public static int game_dp_54 = 2131034507;
        public static int game_dp_55 = 2131034508;
        public static int game_dp_56 = 2131034509;
        public static int game_dp_57 = 2131034510;
        public static int game_dp_58 = 2131034511;
        public static int game_dp_59 = 2131034512;
        public static int game_dp_6 = 2131034513;
        public static int game_dp_60 = 2131034514;
        public static int game_dp_61 = 2131034515;
        public static int game_dp_62 = 2131034516;
        public static int game_dp_63 = 2131034517;
        public static int game_dp_64 = 2131034518;
        public static int game_dp_65 = 2131034519;
        public static int game_dp_66 = 2131034520;
        public static int game_dp_67 = 2131034521;
        public static int game_dp_68 = 2131034522;
        public static int game_dp_69 = 2131034523;
        public static int game_dp_7 = 2131034524;
        public static int game_dp_70 = 2131034525;
        public static int game_dp_71 = 2131034526;
        public static int game_dp_72 = 2131034527;
        public static int game_dp_73 = 2131034528;
        public static int game_dp_74 = 2131034529;
        public static int game_dp_75 = 2131034530;
        public static int game_dp_76 = 2131034531;
        public static int game_dp_77 = 2131034532;
        public static int game_dp_78 = 2131034533;
        public static int game_dp_780 = 2131034534;
        public static int game_dp_79 = 2131034535;
        public static int game_dp_8 = 2131034536;
        public static int game_dp_80 = 2131034537;
        public static int game_dp_81 = 2131034538;
        public static int game_dp_82 = 2131034539;
        public static int game_dp_83 = 2131034540;
        public static int game_dp_84 = 2131034541;
        public static int game_dp_85 = 2131034542;
        public static int game_dp_86 = 2131034543;
        public static int game_dp_87 = 2131034544;
        public static int game_dp_88 = 2131034545;
        public static int game_dp_89 = 2131034546;
        /**
         * game_dp_8_5 follows game_dp_89 for the same reason as game_dp_3_5.
         */
        public static int game_dp_8_5 = 2131034547;
        public static int game_dp_9 = 2131034548;
        public static int game_dp_90 = 2131034549;
        public static int game_dp_91 = 2131034550;
        public static int game_dp_92 = 2131034551;
        public static int game_dp_93 = 2131034552;
        public static int game_dp_94 = 2131034553;
        public static int game_dp_95 = 2131034554;
        public static int game_dp_96 = 2131034555;
        public static int game_dp_97 = 2131034556;
        public static int game_dp_98 = 2131034557;
        public static int game_dp_99 = 2131034558;
        /**
         * game_dp_indicator_height follows every numbered name because 'i' compares above all digits.
         * It holds the last dp id, 2131034559.
         */
        public static int game_dp_indicator_height = 2131034559;
        /**
         * The game_sp_ entries start after every game_dp_ entry because 's' compares above 'd'. The
         * ids continue without a break, so game_sp_10 is 2131034560.
         */
        public static int game_sp_10 = 2131034560;
        public static int game_sp_11 = 2131034561;
        public static int game_sp_12 = 2131034562;
        public static int game_sp_13 = 2131034563;
        public static int game_sp_14 = 2131034564;
        public static int game_sp_15 = 2131034565;
        public static int game_sp_16 = 2131034566;
        public static int game_sp_17 = 2131034567;
        public static int game_sp_18 = 2131034568;
        /**
         * game_sp_27 comes before game_sp_7 and game_sp_8 by string order. The ids still rise by
         * exactly one per entry.
         */
        public static int game_sp_27 = 2131034569;
        public static int game_sp_7 = 2131034570;
        public static int game_sp_8 = 2131034571;
        public static int game_sp_9 = 2131034572;

        /**
         * The private constructor keeps this holder of static ids from being instantiated.
         */
        private dimen() {
        }
    }

    /**
     * Drawable resource ids, passed wherever a drawable resource int is expected. Each value must
     * match the packaged resource table, or the lookup fails with Resources.NotFoundException.
     */
    public static final class drawable {
        public static int game_app_icon = 2131099742;
        public static int game_recommend_icon = 2131099743;
        public static int game_tgp_abnormal_bg = 2131099744;
        public static int game_tgp_card_preview = 2131099745;
        public static int game_tgp_card_preview_square = 2131099746;
        public static int game_tgp_icon = 2131099747;
        public static int game_tgp_no_net_bg = 2131099748;
        public static int tgp_bronze_label_bg = 2131099761;
        public static int tgp_btn_bg = 2131099762;
        public static int tgp_gold_label_bg = 2131099763;
        public static int tgp_mask_bg = 2131099764;
        public static int tgp_no_net_btn_bg = 2131099765;
        public static int tgp_orange_label_bg = 2131099766;
        public static int tgp_red_label_bg = 2131099767;
        public static int tgp_round_icon = 2131099768;
        public static int tgp_silver_label_bg = 2131099769;
        public static int tgp_top_label_bg = 2131099770;
        public static int tgp_white_label_bg = 2131099771;
        public static int tgp_yellow_label_bg = 2131099772;

        private drawable() {
        }
    }

    /**
     * View ids used with findViewById or similar lookups. An id resolves only if the inflated
     * hierarchy declares a view with it. Otherwise findViewById returns null, so callers must handle
     * that case.
     */
    public static final class id {
        public static int abnormal_title = 2131165194;
        public static int abnormal_view = 2131165195;
        public static int btn = 2131165269;
        public static int btn_1 = 2131165270;
        public static int game_icon = 2131165315;
        public static int incentive_btn = 2131165332;
        public static int incentive_content = 2131165333;
        public static int incentive_date = 2131165334;
        public static int incentive_hero = 2131165335;
        public static int incentive_name = 2131165336;
        public static int incentive_title = 2131165337;
        public static int incentive_view = 2131165338;
        public static int kda = 2131165349;
        public static int lly_name = 2131165357;
        public static int lly_normal_date = 2131165358;
        public static int mask = 2131165359;
        public static int no_net_title = 2131165365;
        public static int no_net_view = 2131165366;
        public static int normal_content = 2131165369;
        public static int normal_date = 2131165370;
        public static int normal_hero = 2131165371;
        public static int normal_label = 2131165372;
        public static int normal_name = 2131165373;
        public static int normal_root = 2131165374;
        public static int normal_tips = 2131165375;
        public static int normal_title = 2131165376;
        public static int normal_view = 2131165377;
        public static int recommend_btn = 2131165396;
        public static int service_station_view = 2131165420;
        public static int text_one = 2131165462;
        public static int text_only = 2131165463;
        public static int text_two = 2131165464;
        public static int tgp_bg = 2131165465;
        public static int tgp_contain = 2131165466;

        private id() {
        }
    }

    /**
     * Layout ids used for inflation. Each value must match the packaged layout of the same name.
     */
    public static final class layout {
        public static int activity_main = 2131361820;
        public static int app_game_tgp_widget_layout = 2131361821;
        public static int tgp_abnormal_bg_view = 2131361834;
        public static int tgp_abnormal_view = 2131361835;
        public static int tgp_incentive_view = 2131361836;
        public static int tgp_no_net_view = 2131361837;
        public static int tgp_normal_view = 2131361838;

        private layout() {
        }
    }

    /**
     * String resource ids read with getString or setText. The id says nothing about how many format
     * arguments the text expects, so formatted strings must be filled through getString(id, args).
     */
    public static final class string {
        /**
         * appId is a string resource id like the others. Its value identifies the text; it is not the
         * text itself.
         */
        public static int appId = 2131492891;
        public static int app_name = 2131492892;
        public static int game_acc_no_net = 2131492893;
        public static int game_acc_tgp_report = 2131492894;
        public static int game_normal_no_center = 2131492895;
        public static int game_tgp_achievements = 2131492896;
        public static int game_tgp_agree_permission = 2131492897;
        public static int game_tgp_allow_permission = 2131492898;
        public static int game_tgp_call = 2131492899;
        public static int game_tgp_can_use = 2131492900;
        public static int game_tgp_close_oaid_att_tips = 2131492901;
        public static int game_tgp_close_oaid_tips = 2131492902;
        public static int game_tgp_first_sentence = 2131492903;
        public static int game_tgp_five_kill = 2131492904;
        public static int game_tgp_four_kill = 2131492905;
        public static int game_tgp_go_right = 2131492906;
        public static int game_tgp_god = 2131492907;
        public static int game_tgp_mvp = 2131492908;
        public static int game_tgp_no_center = 2131492909;
        public static int game_tgp_no_record = 2131492910;
        public static int game_tgp_promotion_success = 2131492911;
        public static int game_tgp_rampage = 2131492912;
        public static int game_tgp_to_acquire = 2131492913;
        public static int game_tgp_to_agree = 2131492914;
        public static int game_tgp_to_allow = 2131492915;
        public static int game_tgp_to_allow_record = 2131492916;
        public static int game_tgp_to_game_center_acquire = 2131492917;
        public static int game_tgp_to_install = 2131492918;
        public static int game_tgp_to_install_game_center = 2131492919;
        public static int game_tgp_to_install_synchronization = 2131492920;
        public static int game_tgp_to_synchronize_record = 2131492921;
        public static int game_tgp_to_update = 2131492922;
        public static int game_tgp_to_update_game_center = 2131492923;
        public static int game_tgp_ultra_kill = 2131492924;
        public static int tgp_desc = 2131492927;
        public static int tgp_title = 2131492928;

        private string() {
        }
    }

    public static final class style {
        /**
         * Style ids, applied by id as themes or view styles.
         */
        public static int tgp_translucent_bg_style = 2131558753;
        public static int translucent_bg_style = 2131558754;

        private style() {
        }
    }

    public static final class styleable {
        /**
         * Each int[] lists attr ids from R$attr in ascending order. Each name_attr constant is that
         * attr's position in its array. For example, CirCleFrameLayout_radius = 1 indexes 2130837878,
         * the radius attr.
         */
        public static int[] CirCleFrameLayout = {2130837715, 2130837878, 2130837921};
        public static int CirCleFrameLayout_gradientColor = 0;
        public static int CirCleFrameLayout_radius = 1;
        public static int CirCleFrameLayout_strokeColor = 2;
        public static int[] FontLimitTextView = {2130772175};
        public static int FontLimitTextView_font_max = 0;
        public static int[] RoundedCornerFrameLayout = {2130772084};
        public static int RoundedCornerFrameLayout_cornerRadius = 0;
        /**
         * VariableButton and VariableTextView share attr ids at different positions. needChangeWeight
         * is index 1 here but 2 in VariableTextView, so one array's indexes must never be used on the
         * other's TypedArray.
         */
        public static int[] VariableButton = {2130772137, 2130772304, 2130772456, 2130772457};
        public static int VariableButton_f_weight = 0;
        public static int VariableButton_needChangeWeight = 1;
        public static int VariableButton_v_weight = 2;
        public static int VariableButton_v_width = 3;
        public static int[] VariableTextView = {2130772137, 2130772175, 2130772304, 2130772456, 2130772457};
        public static int VariableTextView_f_weight = 0;
        public static int VariableTextView_font_max = 1;
        public static int VariableTextView_needChangeWeight = 2;
        public static int VariableTextView_v_weight = 3;
        public static int VariableTextView_v_width = 4;

        private styleable() {
        }
    }

    /**
     * XML resource ids, opened with Resources.getXml. Each value must match the packaged resource
     * table.
     */
    public static final class xml {
        public static int network_security_config = 2131689472;
        public static int tgp_widget = 2131689473;

        private xml() {
        }
    }

    private R() {
    }
}
