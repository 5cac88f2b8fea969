package com.valbevia.platform.manager;

public final class R {

    public static final class anim {
        public static final int slide_in_left = 2130968607;
        public static final int slide_in_right = 2130968608;
        public static final int slide_out_left = 2130968609;
        public static final int slide_out_right = 2130968610;
    }

    public static final class color {
        public static final int Black = 2131296266;
        public static final int ChattingSenderTextColor = 2131296288;
        public static final int ConversationVoiceTextColor = 2131296289;
        public static final int White = 2131296265;
        public static final int black = 2131296279;
        public static final int blue = 2131296280;
        public static final int darkgrey = 2131296282;
        public static final int font_black = 2131296293;
        public static final int font_grey = 2131296294;
        public static final int gray_list_cell = 2131296292;
        public static final int green = 2131296269;
        public static final int grey = 2131296281;
        public static final int groupgrey = 2131296295;
        public static final int lightgrey = 2131296284;
        public static final int lightransparent = 2131296286;
        public static final int maxticket = 2131296276;
        public static final int navpage = 2131296290;
        public static final int orange = 2131296271;
        public static final int red = 2131296267;
        public static final int searchblack = 2131296296;
        public static final int semitransparent = 2131296285;
        public static final int shake_info_text = 2131296291;
        public static final int textgreen = 2131296277;
        public static final int toasterro = 2131296283;
        public static final int trainpricetext = 2131296273;
        public static final int trainticketinfo = 2131296274;
        public static final int trainticketinfofield = 2131296275;
        public static final int trans = 2131296272;
        public static final int transparent = 2131296287;
        public static final int whi = 2131296268;
        public static final int white = 2131296278;
        public static final int yellow = 2131296270;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361823;
        public static final int activity_vertical_margin = 2131361824;
    }

    public static final class drawable {
        public static final int app_dealbtn_normal = 2130837623;
        public static final int app_dealbtn_press = 2130837624;
        public static final int app_detail_bg = 2130837625;
        public static final int app_detail_selected = 2130837626;
        public static final int app_detailbtn_image = 2130837627;
        public static final int appicon = 2130837631;
        public static final int arrow = 2130837635;
        public static final int arrow_dowm = 2130837636;
        public static final int back_chock = 2130837640;
        public static final int back_chocks = 2130837641;
        public static final int blowup = 2130837657;
        public static final int chat_voice_record_bg = 2130837725;
        public static final int collect_btn = 2130837765;
        public static final int collect_btn_down = 2130837766;
        public static final int collect_button_clickbg = 2130837767;
        public static final int defauit = 2130837815;
        public static final int ic_launcher = 2130838841;
        public static final int list_next = 2130838936;
        public static final int list_null_selector = 2130838937;
        public static final int listview_9_white_top = 2130838938;
        public static final int listview_bg_bottom = 2130838939;
        public static final int listview_bg_cell = 2130838940;
        public static final int listview_bg_gray_bottom = 2130838941;
        public static final int listview_bg_gray_cell = 2130838942;
        public static final int listview_bg_top = 2130838943;
        public static final int listview_click_bottom = 2130838944;
        public static final int listview_click_cell = 2130838945;
        public static final int listview_click_top = 2130838946;
        public static final int listview_corner = 2130838947;
        public static final int listview_corner_gray_bottom = 2130838948;
        public static final int listview_corner_gray_cell = 2130838949;
        public static final int listview_corner_gray_top = 2130838950;
        public static final int listview_corner_white_bottom = 2130838951;
        public static final int listview_corner_white_cell = 2130838952;
        public static final int listview_corner_white_top = 2130838953;
        public static final int listview_select_corner = 2130838954;
        public static final int listview_select_gray_bottom = 2130838955;
        public static final int listview_select_gray_cell = 2130838956;
        public static final int listview_select_gray_top = 2130838957;
        public static final int listview_select_white_bottom = 2130838958;
        public static final int listview_select_white_cell = 2130838959;
        public static final int listview_select_white_top = 2130838960;
        public static final int login_chat_voice_record_bg = 2130838964;
        public static final int msg_title = 2130839032;
        public static final int normal_button = 2130839063;
        public static final int normal_button_click = 2130839064;
        public static final int normal_button_clickbg = 2130839065;
        public static final int pad_splash = 2130839108;
        public static final int radius_bg = 2130839131;
        public static final int scroll_content_backgorund = 2130839168;
        public static final int setting_about = 2130839190;
        public static final int setting_button = 2130839191;
        public static final int setting_update = 2130839192;
        public static final int shadow = 2130839203;
        public static final int splash_bg = 2130839242;
        public static final int tab_line = 2130839246;
        public static final int update_icon = 2130839370;
        public static final int web_close = 2130839385;
        public static final int white = 2130839400;
    }

    public static final class id {
        public static final int about_device = 2131166163;
        public static final int about_version = 2131166162;
        public static final int action_settings = 2131167041;
        public static final int allselected = 2131166818;
        public static final int app_dealbtn = 2131166171;
        public static final int autodownloadlayout = 2131166838;
        public static final int btn_install = 2131165903;
        public static final int btn_installList = 2131165734;
        public static final int btn_mainList = 2131165733;
        public static final int btn_sync = 2131165732;
        public static final int btn_uninstallList = 2131165735;
        public static final int btn_unstall = 2131165904;
        public static final int btn_updatableList = 2131165736;
        public static final int button2 = 2131165905;
        public static final int chatroom_collect_friend_icon = 2131166515;
        public static final int components_main_mCordovaWebView = 2131166219;
        public static final int components_main_viewContain = 2131166218;
        public static final int components_pad_layouts = 2131166840;
        public static final int delete = 2131166820;
        public static final int delete_icon = 2131166833;
        public static final int delete_msg_layout = 2131166831;
        public static final int detail_img = 2131166175;
        public static final int detail_loadingBar = 2131166178;
        public static final int detail_loadingImglayout = 2131166176;
        public static final int detail_loadtext = 2131166177;
        public static final int dialog_text = 2131166538;
        public static final int editcheckbox = 2131166817;
        public static final int icon = 2131165280;
        public static final int imageView_updata = 2131166165;
        public static final int img_about = 2131166918;
        public static final int img_update = 2131166916;
        public static final int instant_status = 2131166182;
        public static final int listview_installList = 2131165901;
        public static final int listview_uninstallList = 2131165900;
        public static final int listview_updatableList = 2131165902;
        public static final int logoff = 2131166920;
        public static final int mark = 2131166819;
        public static final int message_inner_fragment = 2131165501;
        public static final int mi_layout2 = 2131166167;
        public static final int mi_layout3 = 2131166170;
        public static final int mina_status = 2131166179;
        public static final int module_setting_layout = 2131166919;
        public static final int moreitem_layout = 2131166164;
        public static final int msg_content = 2131166826;
        public static final int msg_icon = 2131166828;
        public static final int msg_num = 2131166832;
        public static final int msg_num_layout = 2131166830;
        public static final int msg_readStatus = 2131166827;
        public static final int msg_sort = 2131166829;
        public static final int msg_time = 2131166825;
        public static final int msg_title = 2131166824;
        public static final int msgbody = 2131166822;
        public static final int msgcheckbox = 2131166821;
        public static final int msglist = 2131166816;
        public static final int name = 2131166168;
        public static final int new_progressBar = 2131166516;
        public static final int pad_splash_screen = 2131166836;
        public static final int page_main_content_window_id = 2131166837;
        public static final int page_main_detail_frame_layout = 2131166842;
        public static final int page_main_frament = 2131166841;
        public static final int page_navigation_layoutMain = 2131166843;
        public static final int point = 2131166174;
        public static final int progress = 2131166839;
        public static final int progressBar1 = 2131166537;
        public static final int progressBar_download = 2131166166;
        public static final int pushsetting_cb_mina = 2131166181;
        public static final int pushsetting_cb_xmpp = 2131166184;
        public static final int pushsetting_cbstatus_mina = 2131166180;
        public static final int pushsetting_cbstatus_xmpp = 2131166183;
        public static final int relativeLayout1 = 2131166511;
        public static final int relativeLayout1_ref = 2131166161;
        public static final int releaseNote = 2131166172;
        public static final int setting_btn_about = 2131166917;
        public static final int setting_btn_update = 2131166915;
        public static final int slidePageView = 2131166173;
        public static final int titlePanel = 2131166823;
        public static final int title_barcontent = 2131166513;
        public static final int title_barleft = 2131166512;
        public static final int title_barright = 2131166514;
        public static final int version = 2131166169;
        public static final int web_close_button = 2131167040;
    }

    public static final class layout {
        public static final int activity_app_detail = 2130903088;
        public static final int activity_cube_module_main = 2130903133;
        public static final int activity_main = 2130903157;
        public static final int activity_operation = 2130903177;
        public static final int app_about = 2130903250;
        public static final int app_detail = 2130903251;
        public static final int app_detail_item = 2130903252;
        public static final int app_pushsetting = 2130903253;
        public static final int components_main = 2130903267;
        public static final int cube_titlebar = 2130903314;
        public static final int dialog_layout = 2130903324;
        public static final int imm_main = 2130903358;
        public static final int message = 2130903422;
        public static final int message_activity_layout = 2130903423;
        public static final int msg_content = 2130903425;
        public static final int msg_title = 2130903426;
        public static final int pad_splash_screen = 2130903429;
        public static final int page_main = 2130903430;
        public static final int page_navigation = 2130903431;
        public static final int setting = 2130903466;
        public static final int web_close = 2130903518;
    }

    public static final class menu {
        public static final int app_detail = 2131689472;
        public static final int cube_module_main = 2131689473;
        public static final int main = 2131689474;
        public static final int operation = 2131689475;
    }

    public static final class raw {
        public static final int cube = 2131099649;
        public static final int cube_dev = 2131099650;
        public static final int cube_mdm = 2131099651;
        public static final int cube_test = 2131099652;
        public static final int pushmodule = 2131099653;
    }

    public static final class string {
        public static final int action_settings = 2131492891;
        public static final int app_name = 2131492877;
        public static final int hello_world = 2131492878;
        public static final int title_activity_app_detail = 2131492894;
        public static final int title_activity_operation = 2131492893;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558540;
        public static final int AppTheme = 2131558539;
        public static final int common_dialog = 2131558546;
        public static final int dialog = 2131558547;
        public static final int menu_dialog = 2131558544;
        public static final int skin_dialog = 2131558548;
        public static final int voice_dialog = 2131558545;
    }

    public static final class xml {
        public static final int config = 2131034112;
    }
}
