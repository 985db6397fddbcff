package com.g365.accelerate;

public final class R {

    public static final class attr {
        public static final int progress = 2130771968;
    }

    public static final class color {
        public static final int addalarm_txt = 2131034131;
        public static final int black = 2131034113;
        public static final int blue = 2131034119;
        public static final int darkgray = 2131034128;
        public static final int deepblue = 2131034120;
        public static final int deepgray = 2131034117;
        public static final int deepgreen = 2131034123;
        public static final int deepyellow = 2131034126;
        public static final int gray = 2131034116;
        public static final int green = 2131034122;
        public static final int huisi = 2131034130;
        public static final int lightblue = 2131034118;
        public static final int lightgray = 2131034115;
        public static final int lightgreen = 2131034121;
        public static final int lightyellow = 2131034124;
        public static final int pink = 2131034127;
        public static final int progressdial_text_color = 2131034132;
        public static final int red = 2131034114;
        public static final int silver = 2131034129;
        public static final int white = 2131034112;
        public static final int yellow = 2131034125;
    }

    public static final class drawable {
        public static final int absd = 2130837504;
        public static final int back = 2130837505;
        public static final int back_di = 2130837506;
        public static final int background = 2130837507;
        public static final int background_select = 2130837508;
        public static final int bd = 2130837509;
        public static final int bdh = 2130837510;
        public static final int bj2 = 2130837511;
        public static final int bmd = 2130837512;
        public static final int checkalboxh = 2130837513;
        public static final int checkalboxq = 2130837514;
        public static final int checkallbtn = 2130837515;
        public static final int checkboxbtn = 2130837516;
        public static final int checkbxh = 2130837517;
        public static final int checkbxq = 2130837518;
        public static final int clean_out = 2130837519;
        public static final int di = 2130837520;
        public static final int diback_d = 2130837521;
        public static final int djd = 2130837522;
        public static final int dk = 2130837523;
        public static final int fgx = 2130837524;
        public static final int fgx2 = 2130837525;
        public static final int fgx3 = 2130837526;
        public static final int fk = 2130837527;
        public static final int fx = 2130837528;
        public static final int general_spinner_black_48 = 2130837529;
        public static final int gpql = 2130837530;
        public static final int gx = 2130837531;
        public static final int gy = 2130837532;
        public static final int hx = 2130837533;
        public static final int ic_launcher = 2130837534;
        public static final int jrbmdh = 2130837535;
        public static final int jrbmdq = 2130837536;
        public static final int killbtn = 2130837537;
        public static final int kpql = 2130837538;
        public static final int lg = 2130837539;
        public static final int menuitem_dital = 2130837540;
        public static final int menuitem_kill = 2130837541;
        public static final int menuitem_uninstall = 2130837542;
        public static final int menuitem_whlist = 2130837543;
        public static final int my_progress = 2130837544;
        public static final int noti_tb = 2130837545;
        public static final int progressdial_arrow = 2130837546;
        public static final int progressdial_circle = 2130837547;
        public static final int progressdial_dail = 2130837548;
        public static final int qdbtn = 2130837549;
        public static final int qdh = 2130837550;
        public static final int qdq = 2130837551;
        public static final int qlsj = 2130837552;
        public static final int qubtn = 2130837553;
        public static final int qx = 2130837554;
        public static final int qxh = 2130837555;
        public static final int sd = 2130837556;
        public static final int settingbtn = 2130837557;
        public static final int settingitem = 2130837558;
        public static final int srd = 2130837559;
        public static final int sx = 2130837560;
        public static final int szh = 2130837561;
        public static final int szq = 2130837562;
        public static final int tb = 2130837563;
        public static final int tcde = 2130837564;
        public static final int tcdk = 2130837565;
        public static final int tj = 2130837566;
        public static final int tjbtn = 2130837567;
        public static final int tjh = 2130837568;
        public static final int ts = 2130837569;
        public static final int tuijian_fgx = 2130837570;
        public static final int tzll = 2130837571;
        public static final int uninstallh = 2130837572;
        public static final int uninstallq = 2130837573;
        public static final int xd = 2130837574;
        public static final int xqh = 2130837575;
        public static final int xqq = 2130837576;
        public static final int xxd = 2130837577;
        public static final int xxxx = 2130837578;
        public static final int xzbtn = 2130837579;
        public static final int xzh = 2130837580;
        public static final int xzq = 2130837581;
        public static final int yh = 2130837582;
        public static final int yjyhh = 2130837583;
        public static final int yjyhq = 2130837584;
        public static final int zd = 2130837585;
        public static final int zm = 2130837586;
        public static final int zs = 2130837587;
        public static final int zx = 2130837588;
        public static final int zzrwh = 2130837589;
        public static final int zzrwq = 2130837590;
    }

    public static final class id {
        public static final int about_V = 2131230770;
        public static final int about_icon = 2131230768;
        public static final int allprocess_list = 2131230793;
        public static final int app_list = 2131230756;
        public static final int arrow = 2131230797;
        public static final int autoList_title = 2131230792;
        public static final int cancle = 2131230734;
        public static final int checkbox_all = 2131230759;
        public static final int checkitem = 2131230739;
        public static final int click_hint_txt = 2131230796;
        public static final int comment = 2131230732;
        public static final int cp_ckx = 2131230787;
        public static final int cp_item = 2131230786;
        public static final int create_SQL = 2131230757;
        public static final int dialog_Close = 2131230722;
        public static final int dialog_OK = 2131230721;
        public static final int feedback_ui = 2131230731;
        public static final int fendBack = 2131230733;
        public static final int fk_layout = 2131230764;
        public static final int fx_layout = 2131230762;
        public static final int gx_layout = 2131230760;
        public static final int gy_layout = 2131230766;
        public static final int hint_click = 2131230795;
        public static final int icon = 2131230736;
        public static final int itemsCount = 2131230754;
        public static final int kill = 2131230758;
        public static final int layout_detail = 2131230750;
        public static final int layout_kill = 2131230741;
        public static final int layout_setback = 2131230776;
        public static final int layout_uninstall = 2131230747;
        public static final int layout_white = 2131230744;
        public static final int layout_whiteSetback = 2131230791;
        public static final int memoryItem = 2131230738;
        public static final int memoryview = 2131230755;
        public static final int menu_Detail = 2131230751;
        public static final int menu_about = 2131230767;
        public static final int menu_addwhitelist = 2131230745;
        public static final int menu_feedback = 2131230765;
        public static final int menu_kill = 2131230742;
        public static final int menu_share = 2131230763;
        public static final int menu_uninstall = 2131230748;
        public static final int menu_update = 2131230761;
        public static final int menulayout = 2131230740;
        public static final int name = 2131230737;
        public static final int no_dialog_close = 2131230720;
        public static final int notifi_Image = 2131230771;
        public static final int notifi_ckx = 2131230780;
        public static final int notifi_item = 2131230779;
        public static final int notifi_memory = 2131230773;
        public static final int notifi_tips = 2131230772;
        public static final int notification_download_iv_icon = 2131230726;
        public static final int notification_download_pb_progressbar = 2131230730;
        public static final int notification_download_tv_progress = 2131230727;
        public static final int notification_download_tv_speed = 2131230729;
        public static final int notification_download_tv_title = 2131230728;
        public static final int notification_iv_icon = 2131230723;
        public static final int notification_tv_intro = 2131230725;
        public static final int notification_tv_title = 2131230724;
        public static final int oahprogressbar = 2131230774;
        public static final int oaprogresstitle = 2131230775;
        public static final int op_ckx = 2131230789;
        public static final int op_item = 2131230788;
        public static final int out_ckx = 2131230790;
        public static final int progress_item = 2131230735;
        public static final int setaktime = 2131230784;
        public static final int setaktime_btn = 2131230785;
        public static final int setautolist_item = 2131230783;
        public static final int setting_back = 2131230777;
        public static final int setting_tittle = 2131230778;
        public static final int task_pd_memory_dial = 2131230753;
        public static final int textView1 = 2131230769;
        public static final int textView2 = 2131230743;
        public static final int textView3 = 2131230746;
        public static final int textView4 = 2131230749;
        public static final int textView5 = 2131230752;
        public static final int wh_btn = 2131230782;
        public static final int white_list = 2131230794;
        public static final int whitelist_item = 2131230781;
        public static final int wid_button = 2131230798;
    }

    public static final class layout {
        public static final int check_no_update = 2130903040;
        public static final int check_update = 2130903041;
        public static final int common_notification = 2130903042;
        public static final int common_notification_download = 2130903043;
        public static final int feed_back = 2130903044;
        public static final int item = 2130903045;
        public static final int main = 2130903046;
        public static final int main_menu = 2130903047;
        public static final int menu_about = 2130903048;
        public static final int notification = 2130903049;
        public static final int progressdialog = 2130903050;
        public static final int setting = 2130903051;
        public static final int whitelist = 2130903052;
        public static final int whitelist_item = 2130903053;
        public static final int widget = 2130903054;
    }

    public static final class string {
        public static final int app_name = 2131099649;
        public static final int hello = 2131099648;
    }

    public static final class style {
        public static final int ProgressDialog = 2131165185;
        public static final int Theme_dialog = 2131165187;
        public static final int checkallbtn = 2131165186;
        public static final int checkbtn = 2131165184;
    }

    public static final class styleable {
        public static final int[] ProgressDial = {R.attr.progress};
        public static final int ProgressDial_progress = 0;
    }

    public static final class xml {
        public static final int widgetprovider = 2130968576;
    }
}
