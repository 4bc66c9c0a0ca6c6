/*
 * Holds a fixed table of 1467 named int constants inside a class that nothing outside it can
 * create or extend, so other code can only read the constants by name. The names run in
 * character-code (ASCII) order: every name that starts with an uppercase letter comes before every
 * name that starts with a lowercase one. Each value is exactly one more than the value on the line
 * above, from 2131296256 up to 2131297722, so the values strictly increase, no two are equal, and
 * any value can be worked out by counting its place in the list. Every field is static and final,
 * so nothing here changes at run time and the constants can be read in any order.
 */
package com.zenvivo.oversea.recorder;

/**
 * The class is final and its only constructor is private, so it serves purely as a holder for the
 * static constants and has no instances or subclasses. Each field is a static final int with a
 * literal initializer, which makes it a Java constant variable. Code that uses one therefore takes
 * in the number itself when it is compiled, so changing a value here means rebuilding every class
 * that refers to it. Because the values are constant and pairwise distinct, they can also serve as
 * case labels in one switch without clashing.
 */
public final class R$id {
    /**
     * This is the first and lowest value, the base of the sequence. The entry at 1-based position
     * n holds 2131296256 + (n - 1). This entry is position 1, with offset 0, and the highest
     * entry, position 1467, works out to 2131296256 + 1466 = 2131297722.
     */
    public static final int ALT = 2131296256;
    /**
     * BEZIER is entry 2, so its value is the base plus 1. The same step of one continues through
     * every entry with no gaps, which is what lets a value be traced back to its name by counting
     * positions from here.
     */
    public static final int BEZIER = 2131296257;
    /**
     * BY_DISTANCE, BY_LAYOUT and BY_RADIUS share a prefix and are ordered by the first character
     * that differs ('D' before 'L' before 'R'). This gives them the three consecutive values
     * 2131296258, 2131296259 and 2131296260.
     */
    public static final int BY_DISTANCE = 2131296258;
    public static final int BY_LAYOUT = 2131296259;
    public static final int BY_RADIUS = 2131296260;
    /**
     * CIRCLE comes before CIRCLE_LINE because a name that is a prefix of another sorts first. The
     * two values therefore differ by exactly one: 2131296261 and 2131296262.
     */
    public static final int CIRCLE = 2131296261;
    public static final int CIRCLE_LINE = 2131296262;
    public static final int CTRL = 2131296263;
    public static final int FUNCTION = 2131296264;
    /**
     * FixedBehind follows FUNCTION even though a case-blind alphabet would put it first. The order
     * compares character codes, and uppercase 'U' (85) is lower than lowercase 'i' (105). Its
     * value, 2131296265, is the base plus 9, since it is entry 10.
     */
    public static final int FixedBehind = 2131296265;
    public static final int FixedFront = 2131296266;
    public static final int LINE = 2131296267;
    public static final int META = 2131296268;
    /**
     * MatchLayout likewise comes after META because 'E' (69) is below 'a' (97). Mixed-case names
     * are not grouped with their all-caps neighbours, so anyone looking up a name must follow
     * character-code order, not dictionary order.
     */
    public static final int MatchLayout = 2131296269;
    public static final int SHIFT = 2131296270;
    public static final int SPRING = 2131296271;
    public static final int SYM = 2131296272;
    /**
     * Scale and Translate are the last two uppercase-led entries, placed after SYM for the same
     * reason ('Y', 89, is below 'c', 99). Translate, at 2131296274, closes a group of 19
     * uppercase-led names whose values run from base+0 to base+18.
     */
    public static final int Scale = 2131296273;
    public static final int Translate = 2131296274;
    /**
     * This is the first lowercase-led name. Every lowercase letter has a higher code than every
     * uppercase one, so this block starts straight after Translate, at base plus 19: 2131296275.
     */
    public static final int accessibility_action_clickable_span = 2131296275;
    /**
     * The 32 numbered entries ending _0 through _31 take the 32 consecutive values 2131296276 to
     * 2131296307. They do not follow the numeric order of their suffixes, as the entries below
     * show, so a suffix number cannot be turned into a value by adding it to the value of _0.
     */
    public static final int accessibility_custom_action_0 = 2131296276;
    public static final int accessibility_custom_action_1 = 2131296277;
    /**
     * _10 follows _1 directly because names are compared character by character as text, not as
     * numbers. So _10 through _19, with values 2131296278 to 2131296287, all come before _2.
     */
    public static final int accessibility_custom_action_10 = 2131296278;
    public static final int accessibility_custom_action_11 = 2131296279;
    public static final int accessibility_custom_action_12 = 2131296280;
    public static final int accessibility_custom_action_13 = 2131296281;
    public static final int accessibility_custom_action_14 = 2131296282;
    public static final int accessibility_custom_action_15 = 2131296283;
    public static final int accessibility_custom_action_16 = 2131296284;
    public static final int accessibility_custom_action_17 = 2131296285;
    public static final int accessibility_custom_action_18 = 2131296286;
    public static final int accessibility_custom_action_19 = 2131296287;
    /**
     * _2 has the value 2131296288, which is eleven above _1 (2131296277), not one above it. The
     * ten two-digit suffixes that start with 1 sort between _1 and _2.
     */
    public static final int accessibility_custom_action_2 = 2131296288;
    /**
     * The pattern repeats here: _20 to _29 follow _2, and _3 lands at 2131296299, eleven above _2.
     * Code that adds 1 to one of these values to reach the next suffix would land on a different
     * constant, for example _20 instead of _3.
     */
    public static final int accessibility_custom_action_20 = 2131296289;
    public static final int accessibility_custom_action_21 = 2131296290;
    public static final int accessibility_custom_action_22 = 2131296291;
    public static final int accessibility_custom_action_23 = 2131296292;
    public static final int accessibility_custom_action_24 = 2131296293;
    public static final int accessibility_custom_action_25 = 2131296294;
    public static final int accessibility_custom_action_26 = 2131296295;
    public static final int accessibility_custom_action_27 = 2131296296;
    public static final int accessibility_custom_action_28 = 2131296297;
    public static final int accessibility_custom_action_29 = 2131296298;
    public static final int accessibility_custom_action_3 = 2131296299;
    public static final int accessibility_custom_action_30 = 2131296300;
    public static final int accessibility_custom_action_31 = 2131296301;
    /**
     * Only _30 and _31 have two digits starting with 3. So _4, at 2131296302, comes just three
     * entries after _3 (2131296299), and _4 through _9 then follow one apart up to 2131296307.
     */
    public static final int accessibility_custom_action_4 = 2131296302;
    public static final int accessibility_custom_action_5 = 2131296303;
    public static final int accessibility_custom_action_6 = 2131296304;
    public static final int accessibility_custom_action_7 = 2131296305;
    public static final int accessibility_custom_action_8 = 2131296306;
    public static final int accessibility_custom_action_9 = 2131296307;
    /**
     * action0 precedes action_bar because the digit '0' (48) sorts before '_' (95). For the same
     * reason, a name ending in a digit often sits ahead of longer names that share its stem with
     * an underscore after it.
     */
    public static final int action0 = 2131296308;
    public static final int action_bar = 2131296309;
    public static final int action_bar_activity_content = 2131296310;
    public static final int action_bar_container = 2131296311;
    public static final int action_bar_root = 2131296312;
    public static final int action_bar_spinner = 2131296313;
    public static final int action_bar_subtitle = 2131296314;
    public static final int action_bar_title = 2131296315;
    public static final int action_container = 2131296316;
    public static final int action_context_bar = 2131296317;
    public static final int action_divider = 2131296318;
    public static final int action_image = 2131296319;
    public static final int action_menu_divider = 2131296320;
    public static final int action_menu_presenter = 2131296321;
    public static final int action_mode_bar = 2131296322;
    public static final int action_mode_bar_stub = 2131296323;
    public static final int action_mode_close_button = 2131296324;
    public static final int action_text = 2131296325;
    /**
     * actions comes after every action_ entry rather than next to action0, because '_' (95) is
     * lower than 's' (115). Its value, 2131296326, is the base plus 70.
     */
    public static final int actions = 2131296326;
    public static final int activity_chooser_view_content = 2131296327;
    public static final int add = 2131296328;
    public static final int advanced_setting = 2131296329;
    public static final int agree_tip_ll = 2131296330;
    public static final int alertTitle = 2131296331;
    public static final int all = 2131296332;
    public static final int always = 2131296333;
    public static final int announce = 2131296334;
    public static final int announceLayout = 2131296335;
    public static final int appBarLayout = 2131296336;
    public static final int async = 2131296337;
    public static final int audioWaveView = 2131296338;
    public static final int audio_information = 2131296339;
    public static final int audio_record = 2131296340;
    public static final int audio_record_num1 = 2131296341;
    public static final int audio_record_num2 = 2131296342;
    public static final int audio_setting = 2131296343;
    public static final int auto = 2131296344;
    public static final int avatarImageView = 2131296345;
    public static final int banner = 2131296346;
    /**
     * banner_data_key and banner_pos_key follow banner by the prefix rule and are ordered by 'd'
     * before 'p'. The three values are 2131296346, 2131296347 and 2131296348.
     */
    public static final int banner_data_key = 2131296347;
    public static final int banner_pos_key = 2131296348;
    public static final int barrier = 2131296349;
    public static final int beginning = 2131296350;
    public static final int blocking = 2131296351;
    public static final int blue_view = 2131296352;
    public static final int bottom = 2131296353;
    public static final int bottom_bar = 2131296354;
    public static final int bottom_import_ll = 2131296355;
    public static final int bottom_ll = 2131296356;
    public static final int bottom_relative = 2131296357;
    public static final int bottom_text = 2131296358;
    public static final int bottom_view = 2131296359;
    public static final int bright_seekbar = 2131296360;
    public static final int btm_play_view = 2131296361;
    /**
     * btn1 and btn2 come before btnCancel, and btnCancel comes before btn_all, because digits,
     * then uppercase letters, then '_' rise in code order. This splits names that look alike
     * across positions some distance apart.
     */
    public static final int btn1 = 2131296362;
    public static final int btn2 = 2131296363;
    /**
     * btnCancel (2131296364) and btn_cancel (2131296369, five entries later) are separate
     * constants with different values. Code must use the exact spelling, because using one where
     * the other is expected refers to a different identifier.
     */
    public static final int btnCancel = 2131296364;
    public static final int btnChangeEnvironment = 2131296365;
    public static final int btnConfirm = 2131296366;
    public static final int btn_all = 2131296367;
    public static final int btn_back = 2131296368;
    public static final int btn_cancel = 2131296369;
    public static final int btn_clear_log = 2131296370;
    /**
     * btn_confirm (2131296371) and btnConfirm (2131296366) are another such pair: two distinct
     * values five apart that cannot be swapped for each other.
     */
    public static final int btn_confirm = 2131296371;
    public static final int btn_debug = 2131296372;
    /**
     * btn_divider, btn_divider0 and btn_divider_2 sit in that order because the bare name sorts
     * first, then '0' (48), then '_' (95). Their values are 2131296373, 2131296374 and 2131296375.
     */
    public static final int btn_divider = 2131296373;
    public static final int btn_divider0 = 2131296374;
    public static final int btn_divider_2 = 2131296375;
    public static final int btn_error = 2131296376;
    public static final int btn_exit = 2131296377;
    public static final int btn_folder = 2131296378;
    public static final int btn_generate = 2131296379;
    public static final int btn_import_file = 2131296380;
    public static final int btn_import_video = 2131296381;
    public static final int btn_info = 2131296382;
    public static final int btn_know = 2131296383;
    public static final int btn_middle = 2131296384;
    public static final int btn_network = 2131296385;
    public static final int btn_preview = 2131296386;
    public static final int btn_search = 2131296387;
    public static final int btn_start = 2131296388;
    public static final int btn_sz = 2131296389;
    public static final int btn_upload = 2131296390;
    public static final int btn_verbose = 2131296391;
    public static final int btn_zl = 2131296392;
    public static final int buttonPanel = 2131296393;
    public static final int cancel_action = 2131296394;
    public static final int center = 2131296395;
    public static final int center_horizontal = 2131296396;
    public static final int center_text = 2131296397;
    public static final int center_vertical = 2131296398;
    public static final int chains = 2131296399;
    /**
     * check_box (2131296400) and checkbox (2131296401) differ only by the underscore and sit next
     * to each other, one apart. They are still two unrelated values.
     */
    public static final int check_box = 2131296400;
    public static final int checkbox = 2131296401;
    public static final int checked = 2131296402;
    public static final int chronometer = 2131296403;
    public static final int clamp = 2131296404;
    public static final int clip_horizontal = 2131296405;
    public static final int clip_vertical = 2131296406;
    public static final int close = 2131296407;
    public static final int clyt_product_item = 2131296408;
    public static final int clyt_root = 2131296409;
    public static final int clyt_sign_in_tree = 2131296410;
    public static final int clyt_title_bar = 2131296411;
    public static final int collapseActionView = 2131296412;
    public static final int container = 2131296413;
    /**
     * content is followed by content1_tv, content2_tv, contentPanel and contentTextView, since
     * digits sort below uppercase letters. The five take the consecutive values 2131296414 to
     * 2131296418.
     */
    public static final int content = 2131296414;
    public static final int content1_tv = 2131296415;
    public static final int content2_tv = 2131296416;
    public static final int contentPanel = 2131296417;
    public static final int contentTextView = 2131296418;
    public static final int context_privacy = 2131296419;
    public static final int context_privacy_second = 2131296420;
    public static final int coordinator = 2131296421;
    public static final int copy_abstract = 2131296422;
    public static final int copy_linearLayout = 2131296423;
    public static final int copy_link_linearLayout = 2131296424;
    public static final int countDown_tv = 2131296425;
    public static final int custom = 2131296426;
    public static final int customPanel = 2131296427;
    public static final int cv_edit = 2131296428;
    public static final int dad1 = 2131296429;
    public static final int dataBinding = 2131296430;
    public static final int decor_content_parent = 2131296431;
    public static final int deduction_method = 2131296432;
    public static final int default_activity_button = 2131296433;
    public static final int delete_keyword = 2131296434;
    public static final int design_bottom_sheet = 2131296435;
    public static final int design_menu_item_action_area = 2131296436;
    public static final int design_menu_item_action_area_stub = 2131296437;
    public static final int design_menu_item_text = 2131296438;
    public static final int design_navigation_view = 2131296439;
    public static final int detail_linear = 2131296440;
    public static final int detail_list_linear = 2131296441;
    public static final int dialog_button = 2131296442;
    public static final int dialog_layout = 2131296443;
    public static final int dimensions = 2131296444;
    public static final int direct = 2131296445;
    public static final int disableHome = 2131296446;
    public static final int divider = 2131296447;
    public static final int divider_translation = 2131296448;
    /**
     * download_type1 to download_type3 are single-digit suffixes, so here text order matches
     * number order. They take 2131296449, 2131296450 and 2131296451.
     */
    public static final int download_type1 = 2131296449;
    public static final int download_type2 = 2131296450;
    public static final int download_type3 = 2131296451;
    public static final int ed_edit_keyword = 2131296452;
    public static final int edit_keyword = 2131296453;
    public static final int edit_query = 2131296454;
    public static final int edit_text = 2131296455;
    public static final int empty = 2131296456;
    public static final int end = 2131296457;
    public static final int end_padder = 2131296458;
    public static final int enterAlways = 2131296459;
    public static final int enterAlwaysCollapsed = 2131296460;
    /**
     * etRecordName and etSearchInput sort ahead of every et_ name because 'R' (82) and 'S' (83)
     * are below '_'. They take 2131296461 and 2131296462, and et_email follows at 2131296463.
     */
    public static final int etRecordName = 2131296461;
    public static final int etSearchInput = 2131296462;
    public static final int et_email = 2131296463;
    public static final int et_feedback = 2131296464;
    public static final int et_input_code = 2131296465;
    public static final int et_input_info_1 = 2131296466;
    public static final int et_input_invite_code = 2131296467;
    public static final int et_input_rss_link = 2131296468;
    public static final int et_keyword_input = 2131296469;
    public static final int et_listen_name = 2131296470;
    public static final int et_new_keyword = 2131296471;
    public static final int et_new_name = 2131296472;
    public static final int et_password = 2131296473;
    public static final int et_password_again = 2131296474;
    public static final int et_phone = 2131296475;
    public static final int et_recognition_result = 2131296476;
    public static final int et_search = 2131296477;
    public static final int et_search_tag = 2131296478;
    public static final int et_voice_name = 2131296479;
    public static final int exitUntilCollapsed = 2131296480;
    public static final int expand = 2131296481;
    public static final int expand_activities_button = 2131296482;
    public static final int expanded_menu = 2131296483;
    public static final int feedback_bottom_view = 2131296484;
    public static final int file_status = 2131296485;
    public static final int file_type_image_delete = 2131296486;
    public static final int file_type_image_select = 2131296487;
    public static final int fill = 2131296488;
    public static final int fill_horizontal = 2131296489;
    public static final int fill_vertical = 2131296490;
    public static final int filled = 2131296491;
    public static final int filter_root = 2131296492;
    public static final int first_privacy = 2131296493;
    /**
     * five (2131296494) comes before four (2131296503) because names are placed by spelling, so
     * five has the lower value. Across all five number words the values rise as five, four, one,
     * three, two, not in the order the words name.
     */
    public static final int five = 2131296494;
    public static final int fixed = 2131296495;
    public static final int fl_fengmian = 2131296496;
    public static final int fl_folder = 2131296497;
    /**
     * fl_import_way_2 (2131296498) comes before fl_inport_way_1 (2131296499). 'm' (109) is below
     * 'n' (110), so the characters before the suffix, not the suffix digit, decide the order.
     */
    public static final int fl_import_way_2 = 2131296498;
    public static final int fl_inport_way_1 = 2131296499;
    public static final int flyt_buy_vip = 2131296500;
    public static final int flyt_title_bar_container = 2131296501;
    public static final int forever = 2131296502;
    public static final int four = 2131296503;
    public static final int ghost_view = 2131296504;
    public static final int glide_custom_view_target_tag = 2131296505;
    public static final int gone = 2131296506;
    public static final int goods_details = 2131296507;
    public static final int group_divider = 2131296508;
    public static final int groups = 2131296509;
    public static final int guide_root_view = 2131296510;
    public static final int head_like = 2131296511;
    public static final int head_relative = 2131296512;
    public static final int help_bottom_view = 2131296513;
    /**
     * home precedes homeAsUp by the prefix rule. Their values are one apart: 2131296514 and
     * 2131296515.
     */
    public static final int home = 2131296514;
    public static final int homeAsUp = 2131296515;
    public static final int horizontal = 2131296516;
    public static final int horizontal_scroll = 2131296517;
    public static final int ic_bj_pic = 2131296518;
    public static final int ic_close_remind = 2131296519;
    public static final int ic_copy_pic = 2131296520;
    public static final int ic_file_img = 2131296521;
    public static final int ic_no_load = 2131296522;
    public static final int ic_play_pic = 2131296523;
    public static final int ic_red = 2131296524;
    public static final int ic_remind_icon = 2131296525;
    public static final int icon = 2131296526;
    public static final int icon_group = 2131296527;
    /**
     * icon_hight_light and icon_hight_light_text are adjacent by the prefix rule, at 2131296528
     * and 2131296529. icon_ll follows them because 'h' is below 'l'.
     */
    public static final int icon_hight_light = 2131296528;
    public static final int icon_hight_light_text = 2131296529;
    public static final int icon_ll = 2131296530;
    public static final int ifRoom = 2131296531;
    /**
     * image, image1, image11 and image2 follow text order. So image11 (2131296534) sits between
     * image1 and image2, and image41, image51, image61 and image71 each sit right after their
     * single-digit stems. No arithmetic link exists between a suffix and its value.
     */
    public static final int image = 2131296532;
    public static final int image1 = 2131296533;
    public static final int image11 = 2131296534;
    public static final int image2 = 2131296535;
    public static final int image3 = 2131296536;
    public static final int image4 = 2131296537;
    public static final int image41 = 2131296538;
    public static final int image5 = 2131296539;
    public static final int image51 = 2131296540;
    public static final int image6 = 2131296541;
    public static final int image61 = 2131296542;
    public static final int image7 = 2131296543;
    public static final int image71 = 2131296544;
    public static final int image8 = 2131296545;
    /**
     * imageView follows image8 because '8' (56) precedes 'V' (86). image_linear then follows
     * imageView because 'V' precedes '_' (95).
     */
    public static final int imageView = 2131296546;
    public static final int image_linear = 2131296547;
    public static final int image_linear2 = 2131296548;
    public static final int image_open = 2131296549;
    public static final int image_select = 2131296550;
    /**
     * imgEditFileName through imgToolbarBack all come before img_audio_pic because uppercase
     * letters are below '_'. The five take 2131296551 to 2131296556.
     */
    public static final int imgEditFileName = 2131296551;
    public static final int imgPauseRecord = 2131296552;
    public static final int imgStopRecord = 2131296553;
    public static final int imgTagRecord = 2131296554;
    public static final int imgToastImg = 2131296555;
    public static final int imgToolbarBack = 2131296556;
    public static final int img_audio_pic = 2131296557;
    public static final int img_back = 2131296558;
    public static final int img_bj_all = 2131296559;
    public static final int img_btn_play_or_pause = 2131296560;
    public static final int img_clear_input_1 = 2131296561;
    public static final int img_close = 2131296562;
    public static final int img_close_notice = 2131296563;
    public static final int img_close_page = 2131296564;
    public static final int img_close_play = 2131296565;
    public static final int img_copy_all = 2131296566;
    public static final int img_denoise_switch = 2131296567;
    public static final int img_down = 2131296568;
    public static final int img_fengmina = 2131296569;
    public static final int img_fengmina_bg = 2131296570;
    public static final int img_filter_list = 2131296571;
    public static final int img_filter_list_small = 2131296572;
    public static final int img_forward = 2131296573;
    public static final int img_help = 2131296574;
    public static final int img_home_page_gif = 2131296575;
    public static final int img_import_1 = 2131296576;
    public static final int img_import_2 = 2131296577;
    public static final int img_import_3 = 2131296578;
    public static final int img_import_4 = 2131296579;
    public static final int img_left = 2131296580;
    public static final int img_list_slider = 2131296581;
    public static final int img_menu = 2131296582;
    public static final int img_message = 2131296583;
    public static final int img_no_data = 2131296584;
    public static final int img_open_crash_info = 2131296585;
    public static final int img_read = 2131296586;
    public static final int img_record_fengmian = 2131296587;
    public static final int img_rewind = 2131296588;
    public static final int img_right = 2131296589;
    public static final int img_right_icon = 2131296590;
    public static final int img_search = 2131296591;
    public static final int img_search_small = 2131296592;
    public static final int img_share = 2131296593;
    public static final int img_sort_list = 2131296594;
    public static final int img_sort_list_small = 2131296595;
    public static final int img_start = 2131296596;
    public static final int img_start_record = 2131296597;
    public static final int img_task_list = 2131296598;
    public static final int img_task_list_float = 2131296599;
    public static final int img_title_back = 2131296600;
    public static final int img_tran_text = 2131296601;
    public static final int img_zx_state = 2131296602;
    /**
     * imvToolbarBack (2131296603) and imgToolbarBack (2131296556) differ by a single letter, sit
     * 47 entries apart, and hold separate values.
     */
    public static final int imvToolbarBack = 2131296603;
    public static final int index_adapter_title_ll = 2131296604;
    public static final int info = 2131296605;
    public static final int invisible = 2131296606;
    public static final int italic = 2131296607;
    /**
     * item_code_iv1 to item_code_iv6 are consecutive, 2131296608 to 2131296613. Since each suffix
     * is one digit, the value minus 2131296607 equals the suffix.
     */
    public static final int item_code_iv1 = 2131296608;
    public static final int item_code_iv2 = 2131296609;
    public static final int item_code_iv3 = 2131296610;
    public static final int item_code_iv4 = 2131296611;
    public static final int item_code_iv5 = 2131296612;
    public static final int item_code_iv6 = 2131296613;
    public static final int item_edittext = 2131296614;
    public static final int item_rename = 2131296615;
    public static final int item_right_delete = 2131296616;
    public static final int item_right_rename = 2131296617;
    public static final int item_right_share = 2131296618;
    public static final int item_touch_helper_previous_elevation = 2131296619;
    /**
     * ivBackFive through ivPlayOrPause precede every iv_ name because their uppercase third
     * letters are below '_'. The five values run from 2131296620 to 2131296624.
     */
    public static final int ivBackFive = 2131296620;
    public static final int ivDownload = 2131296621;
    public static final int ivEditFileName = 2131296622;
    public static final int ivGoonTen = 2131296623;
    public static final int ivPlayOrPause = 2131296624;
    public static final int iv_activity_icon = 2131296625;
    public static final int iv_activity_label = 2131296626;
    public static final int iv_add_listen = 2131296627;
    public static final int iv_ai = 2131296628;
    public static final int iv_ai_summary = 2131296629;
    public static final int iv_alipay_icon = 2131296630;
    public static final int iv_arrow = 2131296631;
    public static final int iv_audio_icon = 2131296632;
    public static final int iv_av_img = 2131296633;
    /**
     * iv_back is one of several names ending in back: img_back, img_title_back, iv_title_back,
     * imgToolbarBack and imvToolbarBack. Each has its own value, so the exact name decides which
     * identifier code receives.
     */
    public static final int iv_back = 2131296634;
    public static final int iv_camera = 2131296635;
    public static final int iv_cancel = 2131296636;
    public static final int iv_cancel_revocation = 2131296637;
    public static final int iv_check = 2131296638;
    public static final int iv_choose = 2131296639;
    public static final int iv_clock = 2131296640;
    public static final int iv_close = 2131296641;
    public static final int iv_coin_bg = 2131296642;
    public static final int iv_confirm = 2131296643;
    public static final int iv_cover = 2131296644;
    public static final int iv_create_time = 2131296645;
    public static final int iv_customer_service_qr = 2131296646;
    public static final int iv_delete = 2131296647;
    public static final int iv_edit = 2131296648;
    public static final int iv_evaluate = 2131296649;
    public static final int iv_evaluate_bg = 2131296650;
    public static final int iv_evaluate_cancel = 2131296651;
    public static final int iv_export = 2131296652;
    public static final int iv_eye = 2131296653;
    /**
     * iv_eye and iv_eye_again are adjacent by the prefix rule, at 2131296653 and 2131296654.
     */
    public static final int iv_eye_again = 2131296654;
    public static final int iv_fast_speed = 2131296655;
    public static final int iv_file_state = 2131296656;
    public static final int iv_file_type = 2131296657;
    public static final int iv_filename = 2131296658;
    public static final int iv_filter = 2131296659;
    public static final int iv_fire_work = 2131296660;
    public static final int iv_forward = 2131296661;
    public static final int iv_gif = 2131296662;
    public static final int iv_gift = 2131296663;
    public static final int iv_google_icon = 2131296664;
    public static final int iv_head = 2131296665;
    public static final int iv_head_image = 2131296666;
    public static final int iv_hight_light_text = 2131296667;
    public static final int iv_icon = 2131296668;
    public static final int iv_image = 2131296669;
    public static final int iv_img_bg = 2131296670;
    public static final int iv_import = 2131296671;
    public static final int iv_import_file = 2131296672;
    public static final int iv_item = 2131296673;
    public static final int iv_jump = 2131296674;
    public static final int iv_label = 2131296675;
    public static final int iv_list = 2131296676;
    public static final int iv_listen = 2131296677;
    public static final int iv_logo = 2131296678;
    public static final int iv_mark = 2131296679;
    public static final int iv_mark_edit = 2131296680;
    public static final int iv_mark_list = 2131296681;
    public static final int iv_masking = 2131296682;
    public static final int iv_message = 2131296683;
    public static final int iv_more = 2131296684;
    public static final int iv_more_option = 2131296685;
    public static final int iv_move = 2131296686;
    public static final int iv_no_data = 2131296687;
    public static final int iv_ok = 2131296688;
    /**
     * iv_pause_start, iv_play, iv_play_next and iv_play_previous run 2131296689 to 2131296692.
     * iv_play comes before its longer forms by the prefix rule, and next before previous because
     * 'n' is below 'p'.
     */
    public static final int iv_pause_start = 2131296689;
    public static final int iv_play = 2131296690;
    public static final int iv_play_next = 2131296691;
    public static final int iv_play_previous = 2131296692;
    public static final int iv_pop_record_import = 2131296693;
    public static final int iv_progress = 2131296694;
    public static final int iv_qr_code = 2131296695;
    public static final int iv_quick_play = 2131296696;
    public static final int iv_record_import = 2131296697;
    public static final int iv_record_length = 2131296698;
    public static final int iv_record_play_list = 2131296699;
    public static final int iv_record_size = 2131296700;
    public static final int iv_record_timelen = 2131296701;
    public static final int iv_remind = 2131296702;
    public static final int iv_rename = 2131296703;
    public static final int iv_restore_record = 2131296704;
    public static final int iv_revocation = 2131296705;
    public static final int iv_reward = 2131296706;
    public static final int iv_reward_amount = 2131296707;
    public static final int iv_reward_image = 2131296708;
    public static final int iv_rewards = 2131296709;
    public static final int iv_rewind = 2131296710;
    public static final int iv_rss_resolution_bg = 2131296711;
    public static final int iv_save = 2131296712;
    public static final int iv_select = 2131296713;
    public static final int iv_selected = 2131296714;
    public static final int iv_setting_vip_bg = 2131296715;
    public static final int iv_share = 2131296716;
    public static final int iv_share_url = 2131296717;
    public static final int iv_shift_delete = 2131296718;
    public static final int iv_shopping_mall_icon = 2131296719;
    public static final int iv_shopping_mall_tip = 2131296720;
    public static final int iv_sign_in_tip = 2131296721;
    public static final int iv_sort = 2131296722;
    public static final int iv_speed = 2131296723;
    /**
     * iv_start_record, iv_start_record1 and iv_start_record2 run bare, then 1, then 2, giving
     * 2131296724, 2131296725 and 2131296726.
     */
    public static final int iv_start_record = 2131296724;
    public static final int iv_start_record1 = 2131296725;
    public static final int iv_start_record2 = 2131296726;
    public static final int iv_states = 2131296727;
    public static final int iv_status = 2131296728;
    /**
     * iv_tab_account, iv_tab_home, iv_tab_rewards and iv_tab_shop are consecutive (2131296729 to
     * 2131296732). The llyt_tab_ and tv_tab_ runs use the same four suffixes in the same order,
     * but at unrelated positions, so no fixed offset links one run to another.
     */
    public static final int iv_tab_account = 2131296729;
    public static final int iv_tab_home = 2131296730;
    public static final int iv_tab_rewards = 2131296731;
    public static final int iv_tab_shop = 2131296732;
    public static final int iv_task_type = 2131296733;
    public static final int iv_text = 2131296734;
    public static final int iv_title_back = 2131296735;
    public static final int iv_transfer = 2131296736;
    public static final int iv_translation = 2131296737;
    public static final int iv_transliterate = 2131296738;
    public static final int iv_upload = 2131296739;
    public static final int iv_user_default = 2131296740;
    public static final int iv_video_icon = 2131296741;
    public static final int iv_vip = 2131296742;
    public static final int iv_vip_bg = 2131296743;
    public static final int iv_vip_icon = 2131296744;
    public static final int iv_vip_more = 2131296745;
    public static final int iv_vip_real_time = 2131296746;
    public static final int iv_vip_rewards = 2131296747;
    public static final int iv_vip_rights = 2131296748;
    public static final int iv_vip_speed = 2131296749;
    public static final int iv_vip_storage = 2131296750;
    public static final int iv_vip_summary = 2131296751;
    public static final int iv_vip_time = 2131296752;
    public static final int iv_wechat_icon = 2131296753;
    public static final int iv_yue_dou = 2131296754;
    public static final int iv_yue_dou_tip = 2131296755;
    public static final int jumpFlutterPage1 = 2131296756;
    public static final int keyword_group = 2131296757;
    public static final int keyword_input = 2131296758;
    public static final int keyword_layout = 2131296759;
    public static final int label_group = 2131296760;
    public static final int label_spk_group = 2131296761;
    public static final int labeled = 2131296762;
    public static final int language_radio_group = 2131296763;
    public static final int largeLabel = 2131296764;
    public static final int lay_create_time = 2131296765;
    public static final int lay_left_time = 2131296766;
    public static final int layout_ddyy = 2131296767;
    public static final int layout_item = 2131296768;
    public static final int layout_set_menu = 2131296769;
    public static final int layout_table_head = 2131296770;
    public static final int layout_translation = 2131296771;
    public static final int layout_translation_fail = 2131296772;
    public static final int layout_zl_menu = 2131296773;
    public static final int left = 2131296774;
    public static final int line = 2131296775;
    public static final int line1 = 2131296776;
    public static final int line3 = 2131296777;
    public static final int line_view = 2131296778;
    /**
     * linearLayout1 to linearLayout3 come first, then linearLayout_copy ('3' below '_'), then
     * linear_bottom, because 'L' (76) is below '_'. That gives 2131296779 to 2131296783.
     */
    public static final int linearLayout1 = 2131296779;
    public static final int linearLayout2 = 2131296780;
    public static final int linearLayout3 = 2131296781;
    public static final int linearLayout_copy = 2131296782;
    public static final int linear_bottom = 2131296783;
    public static final int linear_head = 2131296784;
    public static final int linear_layout = 2131296785;
    public static final int linear_mark_list = 2131296786;
    public static final int linear_open = 2131296787;
    public static final int linear_tab = 2131296788;
    public static final int liner_list = 2131296789;
    public static final int listMode = 2131296790;
    public static final int list_item = 2131296791;
    public static final int list_record = 2131296792;
    public static final int listen_list = 2131296793;
    /**
     * llAudio through llUpload precede every ll_ name because uppercase is below '_'. The five
     * values run from 2131296794 to 2131296798.
     */
    public static final int llAudio = 2131296794;
    public static final int llPlayOption = 2131296795;
    public static final int llRecordName = 2131296796;
    public static final int llTip = 2131296797;
    public static final int llUpload = 2131296798;
    public static final int ll_cursor = 2131296799;
    public static final int ll_delete = 2131296800;
    public static final int ll_export = 2131296801;
    public static final int ll_layout_bottom = 2131296802;
    public static final int ll_layout_header_top = 2131296803;
    public static final int ll_more = 2131296804;
    public static final int ll_more_option = 2131296805;
    public static final int ll_move = 2131296806;
    public static final int ll_rename = 2131296807;
    public static final int ll_restore_record = 2131296808;
    public static final int ll_right_func_btn = 2131296809;
    public static final int ll_share = 2131296810;
    public static final int ll_share_url = 2131296811;
    public static final int ll_shift_delete = 2131296812;
    public static final int ll_time_layout = 2131296813;
    public static final int ll_top = 2131296814;
    public static final int ll_transliterate = 2131296815;
    /**
     * The llt names follow every ll_ name because 't' (116) is above '_'. The lly and llyt names
     * follow after them, so the prefixes ll plus an uppercase letter, ll_, llt, lly_ and llyt form
     * separate runs in that order.
     */
    public static final int lltBottomSheetContent = 2131296816;
    public static final int lltContent = 2131296817;
    public static final int lltRecordName = 2131296818;
    public static final int lly_pay_channel = 2131296819;
    public static final int lly_shopping_mall_tip = 2131296820;
    public static final int llyt_ai_abstract = 2131296821;
    public static final int llyt_audio_record = 2131296822;
    public static final int llyt_audio_storage = 2131296823;
    public static final int llyt_audio_transfer_text = 2131296824;
    public static final int llyt_basic_rights = 2131296825;
    public static final int llyt_bottom = 2131296826;
    public static final int llyt_bottom_bar = 2131296827;
    public static final int llyt_custom_share = 2131296828;
    public static final int llyt_custom_share_icon = 2131296829;
    public static final int llyt_custom_share_text = 2131296830;
    public static final int llyt_exchange = 2131296831;
    public static final int llyt_exchange_gift = 2131296832;
    public static final int llyt_finish_time = 2131296833;
    public static final int llyt_generate = 2131296834;
    public static final int llyt_generate_error = 2131296835;
    public static final int llyt_google_login = 2131296836;
    public static final int llyt_import = 2131296837;
    public static final int llyt_import_audio_to_text = 2131296838;
    public static final int llyt_invite_gift = 2131296839;
    public static final int llyt_invite_list_empty = 2131296840;
    public static final int llyt_left_time = 2131296841;
    public static final int llyt_list_guide = 2131296842;
    public static final int llyt_password = 2131296843;
    public static final int llyt_password_again = 2131296844;
    public static final int llyt_pay = 2131296845;
    public static final int llyt_price = 2131296846;
    public static final int llyt_pro_double = 2131296847;
    public static final int llyt_pro_rights = 2131296848;
    public static final int llyt_qq_friends = 2131296849;
    public static final int llyt_record = 2131296850;
    public static final int llyt_remind = 2131296851;
    public static final int llyt_resolution = 2131296852;
    public static final int llyt_reward = 2131296853;
    public static final int llyt_reward_bg = 2131296854;
    public static final int llyt_reward_bubble = 2131296855;
    public static final int llyt_reward_yue_dou = 2131296856;
    public static final int llyt_rights = 2131296857;
    public static final int llyt_save_menu = 2131296858;
    public static final int llyt_save_transfer = 2131296859;
    public static final int llyt_sign_in = 2131296860;
    public static final int llyt_sign_in_gift = 2131296861;
    public static final int llyt_speaker = 2131296862;
    public static final int llyt_tab = 2131296863;
    /**
     * llyt_tab_account opens the second of the three tab runs, at 2131296864, with home, rewards
     * and shop following at one-step intervals.
     */
    public static final int llyt_tab_account = 2131296864;
    public static final int llyt_tab_home = 2131296865;
    public static final int llyt_tab_rewards = 2131296866;
    public static final int llyt_tab_shop = 2131296867;
    public static final int llyt_time = 2131296868;
    public static final int llyt_time_card = 2131296869;
    public static final int llyt_title = 2131296870;
    public static final int llyt_transfer_continue = 2131296871;
    public static final int llyt_transfer_in_time = 2131296872;
    public static final int llyt_transfer_limit = 2131296873;
    public static final int llyt_transfer_speed = 2131296874;
    public static final int llyt_translate = 2131296875;
    public static final int llyt_wechat = 2131296876;
    public static final int llyt_wechat_friends_circle = 2131296877;
    public static final int llyt_yue_dou = 2131296878;
    public static final int logSwitch = 2131296879;
    public static final int login_back = 2131296880;
    public static final int logout_cancel = 2131296881;
    public static final int logout_confirm = 2131296882;
    public static final int lv_log = 2131296883;
    public static final int lv_search = 2131296884;
    public static final int magnifier = 2131296885;
    public static final int main_activity_root = 2131296886;
    public static final int markwon_drawables_scheduler = 2131296887;
    public static final int markwon_drawables_scheduler_last_text_hashcode = 2131296888;
    public static final int masked = 2131296889;
    public static final int masking = 2131296890;
    public static final int media_actions = 2131296891;
    public static final int message = 2131296892;
    public static final int middle = 2131296893;
    public static final int mini = 2131296894;
    public static final int mirror = 2131296895;
    public static final int mtrl_child_content_container = 2131296896;
    public static final int mtrl_internal_children_alpha_tag = 2131296897;
    public static final int multiply = 2131296898;
    public static final int my_help_linear = 2131296899;
    public static final int nameSpace = 2131296900;
    public static final int nameTextView = 2131296901;
    public static final int navigation_header_container = 2131296902;
    public static final int never = 2131296903;
    public static final int none = 2131296904;
    public static final int normal = 2131296905;
    public static final int noteImageView = 2131296906;
    public static final int notification_background = 2131296907;
    public static final int notification_main_column = 2131296908;
    public static final int notification_main_column_container = 2131296909;
    public static final int nv_zx_state = 2131296910;
    /**
     * off, ok and on are ordered by their second letters 'f', 'k', 'n', giving 2131296911,
     * 2131296912 and 2131296913.
     */
    public static final int off = 2131296911;
    public static final int ok = 2131296912;
    public static final int on = 2131296913;
    /**
     * onAttachStateChangeListener and onDateChanged come after on by the prefix rule and before
     * on_time because uppercase letters are below '_'.
     */
    public static final int onAttachStateChangeListener = 2131296914;
    public static final int onDateChanged = 2131296915;
    public static final int on_time = 2131296916;
    /**
     * one holds 2131296917. That places it above five and four but below three and two, another
     * case where spelling, not meaning, sets the value.
     */
    public static final int one = 2131296917;
    public static final int operation_btn = 2131296918;
    public static final int outline = 2131296919;
    public static final int packed = 2131296920;
    public static final int parallax = 2131296921;
    public static final int parent = 2131296922;
    public static final int parentPanel = 2131296923;
    public static final int parent_matrix = 2131296924;
    public static final int pay_order = 2131296925;
    public static final int pb_ddjd = 2131296926;
    public static final int pb_footer_progressBar = 2131296927;
    public static final int pb_loading = 2131296928;
    public static final int pb_play_progress = 2131296929;
    public static final int pb_uploading_bar = 2131296930;
    public static final int pb_web_loading_bar = 2131296931;
    public static final int pb_zxjd = 2131296932;
    public static final int percent = 2131296933;
    public static final int pic_set = 2131296934;
    public static final int pic_zl = 2131296935;
    public static final int pin = 2131296936;
    public static final int play_bar = 2131296937;
    public static final int play_view = 2131296938;
    public static final int pop_down_arrow = 2131296939;
    public static final int pop_down_jian = 2131296940;
    public static final int pop_menu = 2131296941;
    public static final int pop_top = 2131296942;
    public static final int pop_top_arrow = 2131296943;
    public static final int pop_top_jian = 2131296944;
    public static final int problem_flow_radio_group = 2131296945;
    public static final int process_img = 2131296946;
    public static final int progress_bar = 2131296947;
    public static final int progress_circular = 2131296948;
    public static final int progress_horizontal = 2131296949;
    public static final int progress_upload = 2131296950;
    public static final int radio = 2131296951;
    public static final int radiobutton = 2131296952;
    /**
     * rb_big, rb_mid, rb_small and rb_so_big follow text order. rb_small precedes rb_so_big
     * because 'm' (109) is below 'o' (111). The four values are 2131296953 to 2131296956.
     */
    public static final int rb_big = 2131296953;
    public static final int rb_mid = 2131296954;
    public static final int rb_small = 2131296955;
    public static final int rb_so_big = 2131296956;
    public static final int rbv_play_anim = 2131296957;
    public static final int recognize_time_card = 2131296958;
    public static final int recordSeekBar = 2131296959;
    public static final int rect = 2131296960;
    public static final int rectangles = 2131296961;
    /**
     * recycleView (2131296962) precedes recycle_text (2131296963) because 'V' is below '_'.
     */
    public static final int recycleView = 2131296962;
    public static final int recycle_text = 2131296963;
    public static final int refresh_layout = 2131296964;
    public static final int relative = 2131296965;
    public static final int relative_2 = 2131296966;
    public static final int relative_3 = 2131296967;
    public static final int relative_add_item = 2131296968;
    public static final int relative_btn = 2131296969;
    public static final int relative_card = 2131296970;
    public static final int relative_copy = 2131296971;
    public static final int relative_copy_link = 2131296972;
    public static final int relative_delete = 2131296973;
    public static final int relative_download = 2131296974;
    public static final int relative_item = 2131296975;
    public static final int relative_label = 2131296976;
    public static final int relative_move = 2131296977;
    public static final int relative_read_setting = 2131296978;
    public static final int relative_spk = 2131296979;
    public static final int relative_time_stamp = 2131296980;
    public static final int relative_translation = 2131296981;
    public static final int relative_txt = 2131296982;
    public static final int relative_voice = 2131296983;
    public static final int relative_word = 2131296984;
    public static final int repeat = 2131296985;
    public static final int rg_field = 2131296986;
    public static final int rg_font_size = 2131296987;
    public static final int rg_language = 2131296988;
    public static final int rg_order_status = 2131296989;
    public static final int right = 2131296990;
    public static final int right_icon = 2131296991;
    public static final int right_lay = 2131296992;
    public static final int right_side = 2131296993;
    /**
     * rlDownload and rlMusicTime precede every rl_ name, and every rlyt_ name follows the rl_ run,
     * because 'y' (121) is above '_'. So rl_user, at 2131297025, sits directly before
     * rlyt_benefits, at 2131297026.
     */
    public static final int rlDownload = 2131296994;
    public static final int rlMusicTime = 2131296995;
    public static final int rl_bj_pop = 2131296996;
    public static final int rl_bottom_bar = 2131296997;
    public static final int rl_copy_all = 2131296998;
    public static final int rl_copy_pop = 2131296999;
    public static final int rl_cover = 2131297000;
    public static final int rl_edit_all = 2131297001;
    public static final int rl_edit_bottom = 2131297002;
    public static final int rl_edit_top = 2131297003;
    public static final int rl_index_bottom = 2131297004;
    public static final int rl_layout_head = 2131297005;
    public static final int rl_layout_head_info = 2131297006;
    public static final int rl_layout_nick_image = 2131297007;
    public static final int rl_layout_nick_name = 2131297008;
    public static final int rl_layout_right = 2131297009;
    public static final int rl_layout_user_id = 2131297010;
    public static final int rl_local_file_list = 2131297011;
    public static final int rl_logined = 2131297012;
    public static final int rl_msg_list = 2131297013;
    public static final int rl_play_gray = 2131297014;
    public static final int rl_play_pop = 2131297015;
    public static final int rl_profession = 2131297016;
    public static final int rl_share_bottom = 2131297017;
    public static final int rl_show_progress = 2131297018;
    public static final int rl_show_text = 2131297019;
    public static final int rl_title = 2131297020;
    public static final int rl_top_bar = 2131297021;
    public static final int rl_tran_text = 2131297022;
    public static final int rl_unlogin = 2131297023;
    public static final int rl_upload_mission_list = 2131297024;
    public static final int rl_user = 2131297025;
    public static final int rlyt_benefits = 2131297026;
    public static final int rlyt_bg = 2131297027;
    public static final int rlyt_card = 2131297028;
    public static final int rlyt_edit_delete = 2131297029;
    public static final int rlyt_edit_recover = 2131297030;
    public static final int rlyt_edit_rename = 2131297031;
    public static final int rlyt_fake_record_import = 2131297032;
    public static final int rlyt_file_edit = 2131297033;
    public static final int rlyt_keyword_input = 2131297034;
    public static final int rlyt_layout_empty = 2131297035;
    public static final int rlyt_menu_guide = 2131297036;
    public static final int rlyt_msg = 2131297037;
    public static final int rlyt_my_yue_dou = 2131297038;
    public static final int rlyt_search = 2131297039;
    public static final int rlyt_sign_in = 2131297040;
    public static final int rlyt_vip = 2131297041;
    public static final int rlyt_vip_hint = 2131297042;
    /**
     * rootLayout, rootView and root_view hold three consecutive values, 2131297043 to 2131297045.
     * rootView and root_view differ only in case and separator, but they are not interchangeable.
     */
    public static final int rootLayout = 2131297043;
    public static final int rootView = 2131297044;
    public static final int root_view = 2131297045;
    public static final int rv_activity_infos = 2131297046;
    public static final int rv_coin_detail_list = 2131297047;
    public static final int rv_crash_list = 2131297048;
    public static final int rv_file_list = 2131297049;
    public static final int rv_folder = 2131297050;
    public static final int rv_good_list = 2131297051;
    public static final int rv_image = 2131297052;
    public static final int rv_index_list = 2131297053;
    public static final int rv_invite_list = 2131297054;
    public static final int rv_language_list = 2131297055;
    public static final int rv_listen = 2131297056;
    public static final int rv_menu_list = 2131297057;
    public static final int rv_more_list = 2131297058;
    public static final int rv_order_list = 2131297059;
    public static final int rv_product_list = 2131297060;
    public static final int rv_profession_list = 2131297061;
    public static final int rv_recyclerview = 2131297062;
    public static final int rv_refresh_view = 2131297063;
    public static final int rv_search_list = 2131297064;
    public static final int rv_set_list = 2131297065;
    public static final int rv_sign_in_data = 2131297066;
    public static final int rv_speed = 2131297067;
    public static final int rv_task_list = 2131297068;
    public static final int rv_time_card_list = 2131297069;
    public static final int rv_translation_list = 2131297070;
    public static final int rv_vip_product_list = 2131297071;
    public static final int rv_vip_rights_list = 2131297072;
    public static final int save_image_matrix = 2131297073;
    public static final int save_non_transition_alpha = 2131297074;
    public static final int save_scale_type = 2131297075;
    public static final int sb_recognize_value = 2131297076;
    public static final int sb_seek_bar = 2131297077;
    public static final int sb_separation = 2131297078;
    public static final int sb_set_light = 2131297079;
    public static final int sb_translation = 2131297080;
    public static final int scale_view_new = 2131297081;
    public static final int screen = 2131297082;
    public static final int scroll = 2131297083;
    public static final int scrollIndicatorDown = 2131297084;
    public static final int scrollIndicatorUp = 2131297085;
    /**
     * scrollView (2131297086) and scroll_view (2131297088) are two values with scroll_translation
     * between them. scrollable follows at 2131297089 because 'a' is above '_'.
     */
    public static final int scrollView = 2131297086;
    public static final int scroll_translation = 2131297087;
    public static final int scroll_view = 2131297088;
    public static final int scrollable = 2131297089;
    public static final int search_badge = 2131297090;
    public static final int search_bar = 2131297091;
    public static final int search_button = 2131297092;
    public static final int search_close_btn = 2131297093;
    public static final int search_edit_frame = 2131297094;
    public static final int search_go_btn = 2131297095;
    public static final int search_mag_icon = 2131297096;
    public static final int search_plate = 2131297097;
    public static final int search_src_text = 2131297098;
    public static final int search_voice_btn = 2131297099;
    public static final int second_privacy = 2131297100;
    public static final int security_code_view = 2131297101;
    public static final int select = 2131297102;
    public static final int select_dialog_listview = 2131297103;
    public static final int select_et = 2131297104;
    public static final int selected = 2131297105;
    public static final int separationButton = 2131297106;
    public static final int set_font_size = 2131297107;
    public static final int set_light = 2131297108;
    public static final int settlement_bottom_view = 2131297109;
    public static final int shape_id = 2131297110;
    public static final int share_background_rl = 2131297111;
    public static final int shortcut = 2131297112;
    public static final int showCustom = 2131297113;
    public static final int showHome = 2131297114;
    public static final int showTitle = 2131297115;
    public static final int showUnreadLayout = 2131297116;
    /**
     * slideButton1 to slideButton3 come before slide_button because 'B' is below '_', giving
     * 2131297117 to 2131297120.
     */
    public static final int slideButton1 = 2131297117;
    public static final int slideButton2 = 2131297118;
    public static final int slideButton3 = 2131297119;
    public static final int slide_button = 2131297120;
    public static final int smallLabel = 2131297121;
    public static final int snackbar_action = 2131297122;
    public static final int snackbar_text = 2131297123;
    public static final int snap = 2131297124;
    public static final int snapMargins = 2131297125;
    public static final int space = 2131297126;
    public static final int space_layout = 2131297127;
    public static final int spacer = 2131297128;
    public static final int speed_linear = 2131297129;
    public static final int speed_linear2 = 2131297130;
    public static final int speed_seekbar = 2131297131;
    public static final int split_action_bar = 2131297132;
    public static final int spread = 2131297133;
    public static final int spread_inside = 2131297134;
    public static final int sr_layout = 2131297135;
    public static final int sr_layout_empty = 2131297136;
    /**
     * src_atop, src_in and src_over are ordered by the letter after the underscore ('a', 'i',
     * 'o'). Their values are 2131296137 plus 1000 to 1002, that is 2131297137, 2131297138 and
     * 2131297139.
     */
    public static final int src_atop = 2131297137;
    public static final int src_in = 2131297138;
    public static final int src_over = 2131297139;
    /**
     * srl_classics_arrow through srl_classics_update form five consecutive values, 2131297140 to
     * 2131297144. srl_refresh and srl_tag follow because 'c' is below 'r' and 't'.
     */
    public static final int srl_classics_arrow = 2131297140;
    public static final int srl_classics_center = 2131297141;
    public static final int srl_classics_progress = 2131297142;
    public static final int srl_classics_title = 2131297143;
    public static final int srl_classics_update = 2131297144;
    public static final int srl_refresh = 2131297145;
    public static final int srl_tag = 2131297146;
    public static final int standard = 2131297147;
    public static final int start = 2131297148;
    public static final int status_bar_latest_event_content = 2131297149;
    public static final int stretch = 2131297150;
    public static final int submenuarrow = 2131297151;
    public static final int submit_area = 2131297152;
    public static final int sv_dialog_content = 2131297153;
    public static final int sv_index = 2131297154;
    public static final int sv_recognize_text = 2131297155;
    public static final int swipe_content = 2131297156;
    public static final int swipe_left = 2131297157;
    public static final int swipe_right = 2131297158;
    public static final int switch_set = 2131297159;
    public static final int switch_transfer = 2131297160;
    public static final int system_folder = 2131297161;
    public static final int tabIcon = 2131297162;
    /**
     * tabLayout (2131297163), tab_layout (2131297166) and tablayout (2131297168) are three
     * spellings with three separate values. The uppercase form comes first, the underscore form
     * next and the all-lowercase form last, following character codes.
     */
    public static final int tabLayout = 2131297163;
    public static final int tabMode = 2131297164;
    public static final int tabTitle = 2131297165;
    public static final int tab_layout = 2131297166;
    public static final int tab_tv = 2131297167;
    public static final int tablayout = 2131297168;
    public static final int table_areas = 2131297169;
    public static final int table_head = 2131297170;
    public static final int tag_accessibility_actions = 2131297171;
    public static final int tag_accessibility_clickable_spans = 2131297172;
    public static final int tag_accessibility_heading = 2131297173;
    public static final int tag_accessibility_pane_title = 2131297174;
    public static final int tag_screen_reader_focusable = 2131297175;
    public static final int tag_transition_group = 2131297176;
    public static final int tag_unhandled_key_event_manager = 2131297177;
    public static final int tag_unhandled_key_listeners = 2131297178;
    public static final int tb_index = 2131297179;
    public static final int tb_player = 2131297180;
    public static final int tb_title_crash = 2131297181;
    public static final int tb_title_setting = 2131297182;
    public static final int text = 2131297183;
    /**
     * text1 through text9 each have a one-digit suffix, so their order matches their numbers. They
     * run 2131297184 to 2131297192, and textSpacerNoButtons follows because '9' (57) is below 'S'
     * (83).
     */
    public static final int text1 = 2131297184;
    public static final int text2 = 2131297185;
    public static final int text3 = 2131297186;
    public static final int text4 = 2131297187;
    public static final int text5 = 2131297188;
    public static final int text6 = 2131297189;
    public static final int text7 = 2131297190;
    public static final int text8 = 2131297191;
    public static final int text9 = 2131297192;
    public static final int textSpacerNoButtons = 2131297193;
    public static final int textSpacerNoTitle = 2131297194;
    public static final int textStart = 2131297195;
    public static final int textView = 2131297196;
    /**
     * textWatcher precedes text_0_5 because 'W' (87) is below '_' (95). This puts every camel-case
     * text name ahead of every text_ name.
     */
    public static final int textWatcher = 2131297197;
    /**
     * text_0_5, text_0_75, text_1, text_1_25, text_1_5 and text_2 rise in value as their suffixes
     * read as decimals would. That follows only from how these six are spelled, because the order
     * compares characters, not numbers.
     */
    public static final int text_0_5 = 2131297198;
    public static final int text_0_75 = 2131297199;
    public static final int text_1 = 2131297200;
    public static final int text_1_25 = 2131297201;
    public static final int text_1_5 = 2131297202;
    public static final int text_2 = 2131297203;
    public static final int text_area = 2131297204;
    public static final int text_card_number = 2131297205;
    public static final int text_copy = 2131297206;
    public static final int text_copy_link = 2131297207;
    public static final int text_create = 2131297208;
    public static final int text_duration = 2131297209;
    public static final int text_expiration = 2131297210;
    public static final int text_free_duration = 2131297211;
    public static final int text_input_password_toggle = 2131297212;
    public static final int text_keyword = 2131297213;
    public static final int text_language = 2131297214;
    public static final int text_length = 2131297215;
    public static final int text_linear = 2131297216;
    public static final int text_main_tip = 2131297217;
    public static final int text_payment_duration = 2131297218;
    public static final int text_remaining = 2131297219;
    public static final int text_scroll_view = 2131297220;
    public static final int text_separation = 2131297221;
    public static final int text_source_name = 2131297222;
    public static final int text_spk = 2131297223;
    public static final int text_sz = 2131297224;
    public static final int text_tv = 2131297225;
    public static final int text_txt = 2131297226;
    public static final int text_voice = 2131297227;
    public static final int text_word = 2131297228;
    public static final int text_zl = 2131297229;
    public static final int textinput_counter = 2131297230;
    public static final int textinput_error = 2131297231;
    public static final int textinput_helper_text = 2131297232;
    /**
     * three sits at 2131297233, between one and two in value, because 'o' < 't' and, within the
     * t's, 'h' < 'w'.
     */
    public static final int three = 2131297233;
    public static final int time = 2131297234;
    public static final int timeTextView = 2131297235;
    public static final int time_bar = 2131297236;
    public static final int time_card_detail_bottom_view = 2131297237;
    public static final int time_card_relative = 2131297238;
    public static final int time_length = 2131297239;
    public static final int title = 2131297240;
    public static final int titleDividerNoCustom = 2131297241;
    public static final int titleTextView = 2131297242;
    public static final int title_bar_container = 2131297243;
    public static final int title_bar_recycle_stand = 2131297244;
    public static final int title_blank = 2131297245;
    public static final int title_linear = 2131297246;
    public static final int title_linear_view = 2131297247;
    public static final int title_scroll_view = 2131297248;
    public static final int title_template = 2131297249;
    public static final int toast_text = 2131297250;
    public static final int toolbar = 2131297251;
    public static final int top = 2131297252;
    public static final int topLayout = 2131297253;
    public static final int topPanel = 2131297254;
    public static final int top_bar = 2131297255;
    public static final int top_control = 2131297256;
    public static final int top_edit = 2131297257;
    public static final int top_text = 2131297258;
    public static final int top_view = 2131297259;
    public static final int touch_outside = 2131297260;
    public static final int transfer_status = 2131297261;
    public static final int transition_current_scene = 2131297262;
    public static final int transition_layout_save = 2131297263;
    public static final int transition_position = 2131297264;
    public static final int transition_scene_layoutid_cache = 2131297265;
    public static final int transition_transform = 2131297266;
    public static final int translate_share = 2131297267;
    /**
     * tvBigTimer through tvType_number all come before tv_abstract, because every uppercase
     * letter, including 'T' (84) in tvType, is below '_'.
     */
    public static final int tvBigTimer = 2131297268;
    public static final int tvCancel = 2131297269;
    public static final int tvDialogContent = 2131297270;
    public static final int tvRecordStartTime = 2131297271;
    public static final int tvSmallTimer = 2131297272;
    public static final int tvTitleAudio = 2131297273;
    public static final int tvTitleUpload = 2131297274;
    public static final int tvToastText = 2131297275;
    public static final int tvToolbarTitle = 2131297276;
    /**
     * tvType and tvType_number are adjacent by the prefix rule, at 2131297277 and 2131297278.
     */
    public static final int tvType = 2131297277;
    public static final int tvType_number = 2131297278;
    public static final int tv_abstract = 2131297279;
    public static final int tv_ad = 2131297280;
    public static final int tv_add = 2131297281;
    public static final int tv_add_listen = 2131297282;
    public static final int tv_advanced_setting = 2131297283;
    public static final int tv_agree_protocol = 2131297284;
    public static final int tv_ai_summary = 2131297285;
    public static final int tv_album = 2131297286;
    public static final int tv_all_select = 2131297287;
    public static final int tv_all_time = 2131297288;
    public static final int tv_amount = 2131297289;
    public static final int tv_app_import = 2131297290;
    public static final int tv_app_version = 2131297291;
    public static final int tv_area = 2131297292;
    public static final int tv_assistant = 2131297293;
    public static final int tv_av_duration = 2131297294;
    public static final int tv_av_language = 2131297295;
    public static final int tv_av_title = 2131297296;
    public static final int tv_available_card_time = 2131297297;
    public static final int tv_available_free_time = 2131297298;
    public static final int tv_benefits = 2131297299;
    public static final int tv_black = 2131297300;
    public static final int tv_buttom = 2131297301;
    public static final int tv_button = 2131297302;
    public static final int tv_buy_notice1 = 2131297303;
    public static final int tv_buy_notice2 = 2131297304;
    public static final int tv_buy_notice_title = 2131297305;
    public static final int tv_buy_time_card = 2131297306;
    public static final int tv_buy_vip_title = 2131297307;
    public static final int tv_calendar = 2131297308;
    public static final int tv_cancel = 2131297309;
    public static final int tv_cancel_modify = 2131297310;
    public static final int tv_card_number = 2131297311;
    public static final int tv_change_num = 2131297312;
    public static final int tv_chose = 2131297313;
    public static final int tv_claim = 2131297314;
    public static final int tv_clock = 2131297315;
    public static final int tv_close = 2131297316;
    public static final int tv_close_pop = 2131297317;
    public static final int tv_coin_num = 2131297318;
    public static final int tv_confirm = 2131297319;
    public static final int tv_congratulation_text = 2131297320;
    /**
     * tv_content comes first, then tv_content_1 to tv_content_4, running 2131297321 to 2131297325.
     * tv_continue follows because 'e' is below 'i'.
     */
    public static final int tv_content = 2131297321;
    public static final int tv_content_1 = 2131297322;
    public static final int tv_content_2 = 2131297323;
    public static final int tv_content_3 = 2131297324;
    public static final int tv_content_4 = 2131297325;
    public static final int tv_continue = 2131297326;
    public static final int tv_copy = 2131297327;
    public static final int tv_cost_time = 2131297328;
    public static final int tv_crash_cause = 2131297329;
    public static final int tv_crash_time = 2131297330;
    public static final int tv_create = 2131297331;
    public static final int tv_create_time = 2131297332;
    public static final int tv_cur_progress = 2131297333;
    public static final int tv_currency = 2131297334;
    public static final int tv_cursor = 2131297335;
    public static final int tv_daily_sign_in = 2131297336;
    public static final int tv_daochu_wengao = 2131297337;
    public static final int tv_date = 2131297338;
    public static final int tv_day = 2131297339;
    public static final int tv_ddts = 2131297340;
    public static final int tv_delete = 2131297341;
    public static final int tv_detail = 2131297342;
    public static final int tv_detail_name = 2131297343;
    public static final int tv_dialog_base_content = 2131297344;
    public static final int tv_dialog_content = 2131297345;
    public static final int tv_discount = 2131297346;
    public static final int tv_download = 2131297347;
    public static final int tv_duration = 2131297348;
    public static final int tv_earn_time_card = 2131297349;
    public static final int tv_edit_word_num = 2131297350;
    public static final int tv_effective_time = 2131297351;
    public static final int tv_email_login = 2131297352;
    public static final int tv_empty = 2131297353;
    public static final int tv_exchange = 2131297354;
    public static final int tv_exchange_cancel = 2131297355;
    public static final int tv_exchange_desc = 2131297356;
    public static final int tv_exchange_num = 2131297357;
    public static final int tv_exchange_title = 2131297358;
    public static final int tv_exit = 2131297359;
    public static final int tv_expiration = 2131297360;
    public static final int tv_expire = 2131297361;
    public static final int tv_export = 2131297362;
    public static final int tv_fast_speed = 2131297363;
    public static final int tv_feature = 2131297364;
    public static final int tv_file_create_time = 2131297365;
    public static final int tv_file_cyl = 2131297366;
    public static final int tv_file_name = 2131297367;
    public static final int tv_file_size = 2131297368;
    public static final int tv_file_suffix = 2131297369;
    public static final int tv_file_time_length = 2131297370;
    public static final int tv_file_update_time = 2131297371;
    public static final int tv_filename = 2131297372;
    public static final int tv_filter_btn = 2131297373;
    public static final int tv_filter_condition = 2131297374;
    public static final int tv_finish_time = 2131297375;
    public static final int tv_folder_name = 2131297376;
    public static final int tv_folder_size = 2131297377;
    public static final int tv_footer = 2131297378;
    public static final int tv_forget_password = 2131297379;
    public static final int tv_format = 2131297380;
    public static final int tv_fps = 2131297381;
    public static final int tv_free_duration = 2131297382;
    public static final int tv_free_time = 2131297383;
    public static final int tv_from = 2131297384;
    public static final int tv_good_name = 2131297385;
    public static final int tv_group_btn = 2131297386;
    public static final int tv_group_name = 2131297387;
    public static final int tv_guide_text = 2131297388;
    public static final int tv_import_local = 2131297389;
    public static final int tv_import_sm = 2131297390;
    public static final int tv_import_way_1 = 2131297391;
    public static final int tv_import_way_2 = 2131297392;
    public static final int tv_imported = 2131297393;
    public static final int tv_index_count = 2131297394;
    public static final int tv_indicator = 2131297395;
    public static final int tv_input_hint = 2131297396;
    public static final int tv_input_rss = 2131297397;
    public static final int tv_is_download = 2131297398;
    public static final int tv_keyword = 2131297399;
    public static final int tv_keywords = 2131297400;
    public static final int tv_label = 2131297401;
    public static final int tv_language = 2131297402;
    public static final int tv_left_duration = 2131297403;
    public static final int tv_left_time = 2131297404;
    public static final int tv_left_time_value = 2131297405;
    /**
     * tv_length and tv_length2 are adjacent, at 2131297406 and 2131297407. A bare name always
     * sorts before the same name with a suffix.
     */
    public static final int tv_length = 2131297406;
    public static final int tv_length2 = 2131297407;
    public static final int tv_lifespan = 2131297408;
    public static final int tv_link_resolution = 2131297409;
    public static final int tv_listen_name = 2131297410;
    public static final int tv_listen_title = 2131297411;
    public static final int tv_load_more_message = 2131297412;
    public static final int tv_log_content = 2131297413;
    public static final int tv_login_account = 2131297414;
    public static final int tv_login_tip = 2131297415;
    public static final int tv_login_tip_2 = 2131297416;
    public static final int tv_logout = 2131297417;
    public static final int tv_look_over = 2131297418;
    public static final int tv_lost = 2131297419;
    public static final int tv_menu_desc = 2131297420;
    public static final int tv_menu_label = 2131297421;
    public static final int tv_menu_right_text = 2131297422;
    public static final int tv_menu_transfer = 2131297423;
    public static final int tv_minus = 2131297424;
    public static final int tv_model_name = 2131297425;
    public static final int tv_money = 2131297426;
    public static final int tv_month_sign_in = 2131297427;
    public static final int tv_month_sign_in_days = 2131297428;
    public static final int tv_more = 2131297429;
    public static final int tv_more_option = 2131297430;
    public static final int tv_move = 2131297431;
    public static final int tv_msg_num = 2131297432;
    public static final int tv_my_invite_code = 2131297433;
    public static final int tv_my_invite_code_hint = 2131297434;
    public static final int tv_my_invite_num = 2131297435;
    public static final int tv_my_yue_dou = 2131297436;
    public static final int tv_my_yue_dou_value = 2131297437;
    public static final int tv_name = 2131297438;
    public static final int tv_nark_title = 2131297439;
    public static final int tv_new_user = 2131297440;
    public static final int tv_no_data = 2131297441;
    public static final int tv_not_receive = 2131297442;
    /**
     * tv_num_1 to tv_num_4 take 2131297443 to 2131297446. Each value is 2131297442 plus the
     * suffix.
     */
    public static final int tv_num_1 = 2131297443;
    public static final int tv_num_2 = 2131297444;
    public static final int tv_num_3 = 2131297445;
    public static final int tv_num_4 = 2131297446;
    /**
     * tv_ok and tv_ok_2 sit one apart, at 2131297447 and 2131297448.
     */
    public static final int tv_ok = 2131297447;
    public static final int tv_ok_2 = 2131297448;
    public static final int tv_open_vip = 2131297449;
    public static final int tv_order = 2131297450;
    public static final int tv_order_id = 2131297451;
    public static final int tv_order_num = 2131297452;
    public static final int tv_order_number = 2131297453;
    public static final int tv_order_status = 2131297454;
    public static final int tv_order_time = 2131297455;
    public static final int tv_original = 2131297456;
    public static final int tv_original_price = 2131297457;
    public static final int tv_password_again_error_hint = 2131297458;
    public static final int tv_password_error_hint = 2131297459;
    public static final int tv_pause_start = 2131297460;
    public static final int tv_pay = 2131297461;
    public static final int tv_pay_channel = 2131297462;
    public static final int tv_pay_hint = 2131297463;
    public static final int tv_pay_money = 2131297464;
    public static final int tv_payment_duration = 2131297465;
    public static final int tv_photograph = 2131297466;
    public static final int tv_play = 2131297467;
    public static final int tv_player_home_page = 2131297468;
    public static final int tv_player_transfer = 2131297469;
    public static final int tv_preview = 2131297470;
    public static final int tv_price = 2131297471;
    public static final int tv_price_desc = 2131297472;
    public static final int tv_privacy_policy = 2131297473;
    public static final int tv_profession = 2131297474;
    public static final int tv_professional_field = 2131297475;
    public static final int tv_progress = 2131297476;
    public static final int tv_quick_record_name = 2131297477;
    public static final int tv_quick_record_text = 2131297478;
    public static final int tv_re_input_link = 2131297479;
    public static final int tv_re_translation = 2131297480;
    public static final int tv_read_setting = 2131297481;
    public static final int tv_receive = 2131297482;
    public static final int tv_receive_cancel = 2131297483;
    public static final int tv_receive_gift = 2131297484;
    public static final int tv_receive_gift_name = 2131297485;
    public static final int tv_recognize_name = 2131297486;
    public static final int tv_recognize_value = 2131297487;
    public static final int tv_record_delete_tip = 2131297488;
    public static final int tv_record_info = 2131297489;
    public static final int tv_record_length = 2131297490;
    public static final int tv_record_name = 2131297491;
    public static final int tv_record_name_all = 2131297492;
    public static final int tv_record_num = 2131297493;
    public static final int tv_record_play_list = 2131297494;
    public static final int tv_record_remark = 2131297495;
    public static final int tv_record_size = 2131297496;
    public static final int tv_record_text = 2131297497;
    public static final int tv_record_timelen = 2131297498;
    public static final int tv_regenerate = 2131297499;
    public static final int tv_remaining = 2131297500;
    public static final int tv_remind_text = 2131297501;
    public static final int tv_rename = 2131297502;
    public static final int tv_resolution_error_tip = 2131297503;
    public static final int tv_resolution_result = 2131297504;
    public static final int tv_restore_record = 2131297505;
    public static final int tv_reward_num = 2131297506;
    public static final int tv_reward_time_card = 2131297507;
    public static final int tv_rewards = 2131297508;
    public static final int tv_right_content = 2131297509;
    public static final int tv_rss_resolution_introduction = 2131297510;
    public static final int tv_save = 2131297511;
    public static final int tv_save_listen = 2131297512;
    public static final int tv_save_qr_code = 2131297513;
    public static final int tv_save_transfer = 2131297514;
    public static final int tv_select = 2131297515;
    public static final int tv_select_all = 2131297516;
    public static final int tv_select_language = 2131297517;
    public static final int tv_select_listen_menu = 2131297518;
    public static final int tv_selected_num = 2131297519;
    public static final int tv_send = 2131297520;
    public static final int tv_send_code_time = 2131297521;
    public static final int tv_sent_to_email = 2131297522;
    public static final int tv_separation = 2131297523;
    public static final int tv_sequence = 2131297524;
    public static final int tv_settlement_duration = 2131297525;
    public static final int tv_settlement_duration_hint = 2131297526;
    public static final int tv_share = 2131297527;
    public static final int tv_share_bottom_title = 2131297528;
    public static final int tv_share_cancel = 2131297529;
    public static final int tv_share_image = 2131297530;
    public static final int tv_share_link = 2131297531;
    public static final int tv_share_listen = 2131297532;
    public static final int tv_share_url = 2131297533;
    public static final int tv_share_user = 2131297534;
    public static final int tv_shift_delete = 2131297535;
    public static final int tv_shopping_mall_name = 2131297536;
    public static final int tv_sign_in = 2131297537;
    public static final int tv_sign_in_days = 2131297538;
    /**
     * tv_size and tv_size1 to tv_size4 take five consecutive values, 2131297539 to 2131297543.
     */
    public static final int tv_size = 2131297539;
    public static final int tv_size1 = 2131297540;
    public static final int tv_size2 = 2131297541;
    public static final int tv_size3 = 2131297542;
    public static final int tv_size4 = 2131297543;
    public static final int tv_sort_list = 2131297544;
    public static final int tv_source_name = 2131297545;
    public static final int tv_speed_name = 2131297546;
    public static final int tv_speed_num = 2131297547;
    public static final int tv_spk = 2131297548;
    public static final int tv_start_resolution = 2131297549;
    public static final int tv_states = 2131297550;
    public static final int tv_status = 2131297551;
    public static final int tv_storage_name = 2131297552;
    public static final int tv_storage_value = 2131297553;
    public static final int tv_submit = 2131297554;
    public static final int tv_suffix = 2131297555;
    public static final int tv_summit_modify = 2131297556;
    public static final int tv_sure = 2131297557;
    /**
     * tv_tab_account opens the third tab run, at 2131297558, with the same suffix order as the
     * iv_tab_ and llyt_tab_ runs.
     */
    public static final int tv_tab_account = 2131297558;
    public static final int tv_tab_home = 2131297559;
    public static final int tv_tab_rewards = 2131297560;
    public static final int tv_tab_shop = 2131297561;
    public static final int tv_table_audio_length = 2131297562;
    public static final int tv_table_audio_name = 2131297563;
    public static final int tv_table_delete_audio = 2131297564;
    public static final int tv_task_desc = 2131297565;
    public static final int tv_task_name = 2131297566;
    public static final int tv_task_title = 2131297567;
    public static final int tv_text = 2131297568;
    public static final int tv_text_length = 2131297569;
    public static final int tv_text_sum = 2131297570;
    public static final int tv_time = 2131297571;
    public static final int tv_time_card = 2131297572;
    public static final int tv_time_card_available = 2131297573;
    public static final int tv_time_card_desc = 2131297574;
    public static final int tv_time_card_duration = 2131297575;
    public static final int tv_time_card_name = 2131297576;
    public static final int tv_time_card_unit = 2131297577;
    public static final int tv_time_card_value = 2131297578;
    public static final int tv_time_dv = 2131297579;
    public static final int tv_time_seek = 2131297580;
    public static final int tv_time_stamp = 2131297581;
    public static final int tv_time_unit = 2131297582;
    public static final int tv_tip = 2131297583;
    public static final int tv_tip_content = 2131297584;
    /**
     * tv_title (2131297585) and tv_tittle (2131297589) are separate constants four entries apart.
     * The values between them belong to tv_title_content, tv_title_name and tv_title_num.
     */
    public static final int tv_title = 2131297585;
    public static final int tv_title_content = 2131297586;
    public static final int tv_title_name = 2131297587;
    public static final int tv_title_num = 2131297588;
    public static final int tv_tittle = 2131297589;
    public static final int tv_top_title = 2131297590;
    public static final int tv_total_progress = 2131297591;
    public static final int tv_tran_text = 2131297592;
    public static final int tv_translate = 2131297593;
    public static final int tv_translate_error_tip = 2131297594;
    public static final int tv_translate_tip = 2131297595;
    public static final int tv_translation = 2131297596;
    public static final int tv_translation_content = 2131297597;
    public static final int tv_translation_fail = 2131297598;
    public static final int tv_translation_text = 2131297599;
    public static final int tv_transliterate = 2131297600;
    public static final int tv_try_use = 2131297601;
    public static final int tv_txt = 2131297602;
    public static final int tv_unread = 2131297603;
    public static final int tv_unregister = 2131297604;
    public static final int tv_upload_tip = 2131297605;
    public static final int tv_user_agreement = 2131297606;
    public static final int tv_user_id = 2131297607;
    public static final int tv_user_name = 2131297608;
    public static final int tv_user_nick_name = 2131297609;
    public static final int tv_user_tip = 2131297610;
    public static final int tv_valid_days = 2131297611;
    public static final int tv_verification_hint = 2131297612;
    public static final int tv_video_text = 2131297613;
    public static final int tv_view_rights = 2131297614;
    public static final int tv_vip_agreement = 2131297615;
    public static final int tv_vip_effective_time = 2131297616;
    public static final int tv_vip_hint = 2131297617;
    public static final int tv_vip_more = 2131297618;
    public static final int tv_vip_more_desc = 2131297619;
    /**
     * Each tv_vip_ name here sits directly before its _desc form by the prefix rule. For example,
     * tv_vip_real_time is 2131297620 and tv_vip_real_time_desc is 2131297621.
     */
    public static final int tv_vip_real_time = 2131297620;
    public static final int tv_vip_real_time_desc = 2131297621;
    public static final int tv_vip_rewards = 2131297622;
    public static final int tv_vip_rewards_desc = 2131297623;
    public static final int tv_vip_rights_value = 2131297624;
    public static final int tv_vip_speed = 2131297625;
    public static final int tv_vip_speed_desc = 2131297626;
    public static final int tv_vip_storage = 2131297627;
    public static final int tv_vip_storage_desc = 2131297628;
    public static final int tv_vip_summary = 2131297629;
    public static final int tv_vip_summary_desc = 2131297630;
    public static final int tv_vip_time = 2131297631;
    public static final int tv_vip_time_desc = 2131297632;
    public static final int tv_wg_text = 2131297633;
    public static final int tv_word = 2131297634;
    public static final int tv_yue_dou_num = 2131297635;
    public static final int tv_zxjd = 2131297636;
    /**
     * tva_import_a1 to tva_import_title_b come after tv_zxjd because 'a' (97) is above '_'. They
     * take six consecutive values, 2131297637 to 2131297642.
     */
    public static final int tva_import_a1 = 2131297637;
    public static final int tva_import_a2 = 2131297638;
    public static final int tva_import_b1 = 2131297639;
    public static final int tva_import_b2 = 2131297640;
    public static final int tva_import_title_a = 2131297641;
    public static final int tva_import_title_b = 2131297642;
    /**
     * two is the highest-valued of the number words at 2131297643, six entries after the tva_ run.
     */
    public static final int two = 2131297643;
    public static final int txt_linearLayout = 2131297644;
    public static final int type_flow_radio_group = 2131297645;
    public static final int type_radio_group = 2131297646;
    public static final int unchecked = 2131297647;
    public static final int uniform = 2131297648;
    public static final int unlabeled = 2131297649;
    public static final int up = 2131297650;
    public static final int upload_ll = 2131297651;
    public static final int useLogo = 2131297652;
    /**
     * vTitleAudio and vTitleUpload come after useLogo ('u' below 'v') and before vertical ('T',
     * 84, below 'e', 101). They take 2131297653 and 2131297654.
     */
    public static final int vTitleAudio = 2131297653;
    public static final int vTitleUpload = 2131297654;
    public static final int vertical = 2131297655;
    /**
     * vi_line_long, vi_line_short, vi_line_short1 and vi_line_short2 follow text order ('l' before
     * 's', then the prefix rule), giving 2131297656 to 2131297659.
     */
    public static final int vi_line_long = 2131297656;
    public static final int vi_line_short = 2131297657;
    public static final int vi_line_short1 = 2131297658;
    public static final int vi_line_short2 = 2131297659;
    public static final int view1 = 2131297660;
    public static final int view2 = 2131297661;
    /**
     * viewPager (2131297662), view_Pager (2131297663), view_pager (2131297687) and viewpager
     * (2131297705) are four spellings with four separate values. They are spread across the view
     * block by the character-code order.
     */
    public static final int viewPager = 2131297662;
    /**
     * view_Pager sits directly after viewPager and ahead of view_about because 'P' (80) is below
     * 'a' (97).
     */
    public static final int view_Pager = 2131297663;
    public static final int view_about = 2131297664;
    public static final int view_audio_info = 2131297665;
    public static final int view_audio_name = 2131297666;
    public static final int view_bdyp = 2131297667;
    public static final int view_cutoff_line1 = 2131297668;
    public static final int view_cutoff_line2 = 2131297669;
    public static final int view_divider = 2131297670;
    public static final int view_doc = 2131297671;
    public static final int view_docx = 2131297672;
    public static final int view_empty = 2131297673;
    public static final int view_end_line = 2131297674;
    public static final int view_help = 2131297675;
    public static final int view_hp = 2131297676;
    public static final int view_hsz = 2131297677;
    public static final int view_item = 2131297678;
    public static final int view_left_line = 2131297679;
    public static final int view_line = 2131297680;
    public static final int view_line_2 = 2131297681;
    public static final int view_mask = 2131297682;
    public static final int view_message = 2131297683;
    public static final int view_offset_helper = 2131297684;
    public static final int view_order = 2131297685;
    public static final int view_oval = 2131297686;
    public static final int view_pager = 2131297687;
    public static final int view_right_line = 2131297688;
    public static final int view_selected_bg = 2131297689;
    public static final int view_set = 2131297690;
    public static final int view_share_image = 2131297691;
    public static final int view_space = 2131297692;
    public static final int view_start_line = 2131297693;
    public static final int view_storage = 2131297694;
    public static final int view_time_card = 2131297695;
    public static final int view_to_top = 2131297696;
    public static final int view_today_bg = 2131297697;
    public static final int view_top_line = 2131297698;
    public static final int view_tree_lifecycle_owner = 2131297699;
    public static final int view_tree_view_model_store_owner = 2131297700;
    public static final int view_unregister = 2131297701;
    public static final int view_yhxy = 2131297702;
    public static final int view_yjfk = 2131297703;
    public static final int view_yszc = 2131297704;
    /**
     * viewpager comes after every view_ name, following view_yszc, because 'p' (112) is above '_'.
     */
    public static final int viewpager = 2131297705;
    public static final int visible = 2131297706;
    public static final int voice_linearLayout = 2131297707;
    public static final int voice_text = 2131297708;
    public static final int vpContainer = 2131297709;
    public static final int vp_image = 2131297710;
    public static final int vp_play_view = 2131297711;
    public static final int vp_translation = 2131297712;
    public static final int waveProgressView = 2131297713;
    public static final int waveView = 2131297714;
    public static final int withText = 2131297715;
    public static final int word_linearLayout = 2131297716;
    public static final int wrap = 2131297717;
    public static final int wrap_content = 2131297718;
    public static final int wv_web = 2131297719;
    public static final int zhou_default_image_tag_id = 2131297720;
    /**
     * zl_layout and zl_layout_2 end the list by the prefix rule, at 2131297721 and 2131297722.
     */
    public static final int zl_layout = 2131297721;
    /**
     * This is the last and largest value: 2131297722 = 2131296256 + 1466, entry 1467. It sits
     * 16185925 below Integer.MAX_VALUE (2147483647), so every value in the table is positive and
     * none overflows an int.
     */
    public static final int zl_layout_2 = 2131297722;

    /**
     * The private, empty constructor means no code outside this class can create an instance.
     * Together with the final modifier, this keeps the class a plain holder for the constants.
     */
    private R$id() {
    }
}
