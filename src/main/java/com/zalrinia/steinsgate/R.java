package com.zalrinia.steinsgate;

public final class R {

    public static final class attr {
    }

    public static final class color {
        public static final int me_white = 2131099649;
        public static final int dark_pink = 2131099655;
        public static final int header_pink = 2131099654;
        public static final int red = 2131099648;
        public static final int me_black = 2131099651;
        public static final int title_eng = 2131099653;
        public static final int gray = 2131099650;
        public static final int photo_border = 2131099652;
    }

    public static final class drawable {
        public static final int dialog_bg = 2130837522;
        public static final int c11 = 2130837513;
        public static final int c10 = 2130837512;
        public static final int parent = 2130837526;
        public static final int shop_bg = 2130837527;
        public static final int c2 = 2130837514;
        public static final int c1 = 2130837511;
        public static final int c0 = 2130837510;
        public static final int ic_launcher = 2130837524;
        public static final int btn_back_d = 2130837505;
        public static final int c9 = 2130837521;
        public static final int wait_icon = 2130837530;
        public static final int c8 = 2130837520;
        public static final int c7 = 2130837519;
        public static final int btn_back_n = 2130837506;
        public static final int c6 = 2130837518;
        public static final int shop_progress_style = 2130837528;
        public static final int c5 = 2130837517;
        public static final int folder = 2130837523;
        public static final int c4 = 2130837516;
        public static final int button_download = 2130837507;
        public static final int c3 = 2130837515;
        public static final int btn_back = 2130837504;
        public static final int newback = 2130837525;
        public static final int ui_ad = 2130837529;
        public static final int button_unlock = 2130837509;
        public static final int button_redownload = 2130837508;
    }

    public static final class id {
        public static final int cancelButton = 2131230743;
        public static final int fdButtonCancel = 2131230730;
        public static final int progressAverageSpeed = 2131230740;
        public static final int fdButtonOK = 2131230729;
        public static final int fdLinearLayoutSelect = 2131230728;
        public static final int TextView01 = 2131230759;
        public static final int username = 2131230754;
        public static final int webview = 2131230774;
        public static final int titlelabel = 2131230763;
        public static final int btnPurchase = 2131230760;
        public static final int bottom = 2131230750;
        public static final int txt_password = 2131230757;
        public static final int txt_username = 2131230755;
        public static final int myTitle = 2131230771;
        public static final int RelativeLayout01 = 2131230720;
        public static final int relativeLayout01 = 2131230726;
        public static final int cancelBtn = 2131230723;
        public static final int percentTxt = 2131230724;
        public static final int unlockBtn = 2131230766;
        public static final int approveCellular = 2131230744;
        public static final int buttonCancel = 2131230752;
        public static final int backBtn = 2131230762;
        public static final int progressBar = 2131230725;
        public static final int textPausedParagraph2 = 2131230746;
        public static final int progressBar1 = 2131230761;
        public static final int tips = 2131230758;
        public static final int closebtn = 2131230775;
        public static final int msgTxt = 2131230773;
        public static final int pagelabel = 2131230764;
        public static final int wifiSettingsButton = 2131230749;
        public static final int password = 2131230756;
        public static final int downloaderDashboard = 2131230737;
        public static final int statusText = 2131230736;
        public static final int waittingView = 2131230772;
        public static final int showContent = 2131230753;
        public static final int linearLayout1 = 2131230722;
        public static final int pathText = 2131230721;
        public static final int fdrowitem = 2131230734;
        public static final int fdrowparent = 2131230732;
        public static final int fdrowtext = 2131230733;
        public static final int fdrowdperm = 2131230735;
        public static final int resumeOverCellular = 2131230748;
        public static final int fdrowimage = 2131230731;
        public static final int progressTimeRemaining = 2131230741;
        public static final int fdLinearLayoutList = 2131230727;
        public static final int progress = 2131230768;
        public static final int showPercent = 2131230769;
        public static final int buttonOK = 2131230751;
        public static final int progressAsPercentage = 2131230739;
        public static final int buttonRow = 2131230747;
        public static final int textPausedParagraph1 = 2131230745;
        public static final int showProLayout = 2131230767;
        public static final int progressAsFraction = 2131230738;
        public static final int showPackageInfo = 2131230765;
        public static final int viewpager = 2131230770;
        public static final int pauseButton = 2131230742;
    }

    public static final class layout {
        public static final int file_dialog_row = 2130903042;
        public static final int me_dialog = 2130903044;
        public static final int main = 2130903043;
        public static final int plugin_login = 2130903045;
        public static final int download = 2130903040;
        public static final int purchase = 2130903046;
        public static final int shop_layout = 2130903047;
        public static final int waitting = 2130903049;
        public static final int title_bar = 2130903048;
        public static final int webview = 2130903050;
        public static final int file_dialog_main = 2130903041;
    }

    public static final class raw {
        public static final int atch_01 = 2130968577;
        public static final int atch_02 = 2130968578;
        public static final int atch_03 = 2130968579;
        public static final int atch_04 = 2130968580;
        public static final int atch_05 = 2130968581;
        public static final int atch_06 = 2130968582;
        public static final int atch_07 = 2130968583;
        public static final int atch_08 = 2130968584;
        public static final int atch_10 = 2130968586;
        public static final int atch_1023 = 2130968587;
        public static final int atch_13 = 2130968593;
        public static final int atch_17 = 2130968597;
        public static final int atch_09 = 2130968585;
        public static final int atch_00 = 2130968576;
        public static final int test = 2130968603;
        public static final int atch_15 = 2130968595;
        public static final int atch_19 = 2130968599;
        public static final int atch_18 = 2130968598;
        public static final int atch_14 = 2130968594;
        public static final int atch_11 = 2130968591;
        public static final int atch_12 = 2130968592;
        public static final int atch_1024 = 2130968588;
        public static final int atch_1026 = 2130968590;
        public static final int atch_1025 = 2130968589;
        public static final int atch_22 = 2130968602;
        public static final int atch_16 = 2130968596;
        public static final int atch_21 = 2130968601;
        public static final int atch_20 = 2130968600;
    }

    public static final class string {
        public static final int plugin_cancel = 2131034116;
        public static final int plugin_pay = 2131034118;
        public static final int plugin_pay_content = 2131034117;
        public static final int plugin_rank = 2131034119;
        public static final int plugin_achievement = 2131034120;
        public static final int plugin_hideTool = 2131034123;
        public static final int plugin_realNameRegister = 2131034124;
        public static final int plugin_antiAddictionQuery = 2131034125;
        public static final int text_button_resume = 2131034195;
        public static final int text_button_resume_cellular = 2131034189;
        public static final int help_url = 2131034177;
        public static final int btnclose = 2131034143;
        public static final int text_validation_complete = 2131034192;
        public static final int app_name = 2131034133;
        public static final int download2 = 2131034155;
        public static final int download1 = 2131034154;
        public static final int plugin_center = 2131034121;
        public static final int plugin_tips = 2131034132;
        public static final int msg_network_error = 2131034160;
        public static final int plugin_login = 2131034115;
        public static final int billing_not_supported_title = 2131034173;
        public static final int message008 = 2131034148;
        public static final int message001 = 2131034145;
        public static final int text_button_cancel = 2131034196;
        public static final int msg_daylimit = 2131034181;
        public static final int plugin_login_account = 2131034113;
        public static final int plugin_login_title = 2131034112;
        public static final int download3 = 2131034156;
        public static final int msg_extract_exit = 2131034180;
        public static final int input_error = 2131034144;
        public static final int plugin_sure = 2131034128;
        public static final int file_name = 2131034185;
        public static final int msg_resave = 2131034170;
        public static final int msg_load = 2131034168;
        public static final int text_button_pause = 2131034194;
        public static final int msg_save = 2131034169;
        public static final int plugin_accountSwitch = 2131034129;
        public static final int msg_fulllimit = 2131034182;
        public static final int chat_in = 2131034164;
        public static final int plugin_pause = 2131034127;
        public static final int connecting = 2131034151;
        public static final int message005 = 2131034147;
        public static final int learn_more = 2131034178;
        public static final int msg_return_title = 2131034167;
        public static final int plugin_exit = 2131034126;
        public static final int message002 = 2131034146;
        public static final int chat_out = 2131034165;
        public static final int msg_openfeint = 2131034171;
        public static final int btnno = 2131034136;
        public static final int btnyes = 2131034135;
        public static final int login_title = 2131034138;
        public static final int close = 2131034198;
        public static final int btnOK = 2131034137;
        public static final int plugin_login_password = 2131034114;
        public static final int text_verifying_download = 2131034191;
        public static final int me_ok = 2131034184;
        public static final int text_paused_cellular_2 = 2131034188;
        public static final int shop_product_label3 = 2131034201;
        public static final int text_paused_cellular = 2131034187;
        public static final int plugin_submitLoginGameRole = 2131034131;
        public static final int plugin_showTool = 2131034122;
        public static final int text_button_wifi_settings = 2131034190;
        public static final int cant_read_folder = 2131034183;
        public static final int msg_confrim_init = 2131034163;
        public static final int network_error_dialog_message = 2131034141;
        public static final int billing_not_supported_message = 2131034174;
        public static final int msg_chk_resource1 = 2131034157;
        public static final int msg_chk_resource2 = 2131034158;
        public static final int me_cancel = 2131034186;
        public static final int shop_product_label8 = 2131034206;
        public static final int shop_product_label7 = 2131034205;
        public static final int msg_sdcard_memory = 2131034159;
        public static final int shop_product_label11 = 2131034209;
        public static final int shop_product_label10 = 2131034208;
        public static final int shop_product_label9 = 2131034207;
        public static final int cannot_connect_message = 2131034176;
        public static final int alert_title02 = 2131034150;
        public static final int network_error_dialog_title = 2131034140;
        public static final int game_checking = 2131034152;
        public static final int shop_product_label1 = 2131034199;
        public static final int shop_product_label6 = 2131034204;
        public static final int shop_product_label5 = 2131034203;
        public static final int alert_title01 = 2131034149;
        public static final int shop_product_label4 = 2131034202;
        public static final int msg_download_exit = 2131034179;
        public static final int app_name_login = 2131034134;
        public static final int msg_chk_sdcard = 2131034153;
        public static final int text_button_cancel_verify = 2131034197;
        public static final int msg_confrim_exit = 2131034162;
        public static final int btnretry = 2131034142;
        public static final int restoring_transactions = 2131034172;
        public static final int shop_product_label2 = 2131034200;
        public static final int cannot_connect_title = 2131034175;
        public static final int plugin_logout = 2131034130;
        public static final int msg_extract_error = 2131034161;
        public static final int file_dialog_name = 2131034139;
        public static final int shop_product_label12 = 2131034210;
        public static final int msg_network_error1 = 2131034166;
        public static final int text_validation_failed = 2131034193;
    }

    public static final class style {
        public static final int customTheme = 2131165184;
        public static final int meDialogTheme = 2131165185;
    }
}
