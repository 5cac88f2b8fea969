package com.valbevia.push;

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
        public static final int lightgrey = 2131296284;
        public static final int lightransparent = 2131296286;
        public static final int maxticket = 2131296276;
        public static final int navpage = 2131296290;
        public static final int orange = 2131296271;
        public static final int red = 2131296267;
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
        public static final int ic_launcher = 2130838841;
        public static final int login_chat_voice_record_bg = 2130838964;
        public static final int shadow = 2130839203;
        public static final int white = 2130839400;
    }

    public static final class id {
        public static final int action_settings = 2131167041;
        public static final int autodownloadlayout = 2131166838;
        public static final int components_main_mCordovaWebView = 2131166219;
        public static final int components_main_viewContain = 2131166218;
        public static final int components_pad_layouts = 2131166840;
        public static final int dialog_text = 2131166538;
        public static final int page_main_content_window_id = 2131166837;
        public static final int page_main_detail_frame_layout = 2131166842;
        public static final int page_main_frament = 2131166841;
        public static final int page_navigation_layoutMain = 2131166843;
        public static final int progress = 2131166839;
        public static final int progressBar1 = 2131166537;
    }

    public static final class layout {
        public static final int activity_main = 2130903157;
        public static final int components_main = 2130903267;
        public static final int dialog_layout = 2130903324;
        public static final int imm_main = 2130903358;
        public static final int page_main = 2130903430;
        public static final int page_navigation = 2130903431;
    }

    public static final class menu {
        public static final int main = 2131689474;
    }

    public static final class raw {
        public static final int cube = 2131099649;
        public static final int cube_dev = 2131099650;
        public static final int cube_mdm = 2131099651;
        public static final int cube_test = 2131099652;
    }

    public static final class string {
        public static final int action_settings = 2131492891;
        public static final int app_name = 2131492877;
        public static final int hello_world = 2131492878;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131558540;
        public static final int AppTheme = 2131558539;
        public static final int common_dialog = 2131558546;
        public static final int menu_dialog = 2131558544;
        public static final int voice_dialog = 2131558545;
    }

    public static final class xml {
        public static final int config = 2131034112;
    }
}
