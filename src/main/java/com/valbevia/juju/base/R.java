package com.valbevia.juju.base;

public final class R {
	public static final class anim {
		public static final int slide_in_left = 0x7f04001f;
		public static final int slide_in_right = 0x7f040020;
		public static final int slide_out_left = 0x7f040021;
		public static final int slide_out_right = 0x7f040022;
	}
	public static final class color {
		public static final int Black = 0x7f09000a;
		public static final int ChattingSenderTextColor = 0x7f090020;
		public static final int ConversationVoiceTextColor = 0x7f090021;
		public static final int White = 0x7f090009;
		public static final int black = 0x7f090017;
		public static final int blue = 0x7f090018;
		public static final int darkgrey = 0x7f09001a;
		public static final int font_black = 0x7f090025;
		public static final int font_grey = 0x7f090026;
		public static final int gray_list_cell = 0x7f090024;
		public static final int green = 0x7f09000d;
		public static final int grey = 0x7f090019;
		public static final int lightgrey = 0x7f09001c;
		public static final int lightransparent = 0x7f09001e;
		public static final int maxticket = 0x7f090014;
		public static final int navpage = 0x7f090022;
		public static final int orange = 0x7f09000f;
		public static final int red = 0x7f09000b;
		public static final int semitransparent = 0x7f09001d;
		public static final int shake_info_text = 0x7f090023;
		public static final int textgreen = 0x7f090015;
		public static final int toasterro = 0x7f09001b;
		public static final int trainpricetext = 0x7f090011;
		public static final int trainticketinfo = 0x7f090012;
		public static final int trainticketinfofield = 0x7f090013;
		public static final int trans = 0x7f090010;
		public static final int transparent = 0x7f09001f;
		public static final int whi = 0x7f09000c;
		public static final int white = 0x7f090016;
		public static final int yellow = 0x7f09000e;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f0a001f;
		public static final int activity_vertical_margin = 0x7f0a0020;
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f020539;
		public static final int login_chat_voice_record_bg = 0x7f0205b4;
		public static final int shadow;
		public static final int white = 0x7f020768;

		static {
			shadow = 0x7f0206a3;
		}
	}
	public static final class id {
		public static final int action_settings = 0x7f070741;
		public static final int autodownloadlayout;
		public static final int components_main_mCordovaWebView;
		public static final int components_main_viewContain;
		public static final int components_pad_layouts = 0x7f070678;
		public static final int dialog_text;
		public static final int page_main_content_window_id;
		public static final int page_main_detail_frame_layout;
		public static final int page_main_frament;
		public static final int page_navigation_layoutMain;
		public static final int progress;
		public static final int progressBar1 = 0x7f070549;

		static {
			autodownloadlayout = 0x7f070676;
			components_main_mCordovaWebView = 0x7f07040b;
			components_main_viewContain = 0x7f07040a;
			dialog_text = 0x7f07054a;
			page_main_content_window_id = 0x7f070675;
			page_main_detail_frame_layout = 0x7f07067a;
			page_main_frament = 0x7f070679;
			page_navigation_layoutMain = 0x7f07067b;
			progress = 0x7f070677;
		}
	}
	public static final class layout {
		public static final int activity_main = 0x7f030075;
		public static final int components_main;
		public static final int dialog_layout;
		public static final int page_main;
		public static final int page_navigation;

		static {
			components_main = 0x7f0300e3;
			dialog_layout = 0x7f03011c;
			page_main = 0x7f030186;
			page_navigation = 0x7f030187;
		}
	}
	public static final class menu {
		public static final int main = 0x7f0f0002;
	}
	public static final class raw {
		public static final int cube;
		public static final int cube_dev;
		public static final int cube_mdm = 0x7f060003;
		public static final int cube_test;

		static {
			cube = 0x7f060001;
			cube_dev = 0x7f060002;
			cube_test = 0x7f060004;
		}
	}
	public static final class string {
		public static final int action_settings = 0x7f0c001b;
		public static final int app_name = 0x7f0c000d;
		public static final int hello_world = 0x7f0c000e;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f0d008c;
		public static final int AppTheme = 0x7f0d008b;
		public static final int common_dialog;
		public static final int menu_dialog = 0x7f0d0090;
		public static final int voice_dialog = 0x7f0d0091;

		static {
			common_dialog = 0x7f0d0092;
		}
	}
	public static final class xml {
		public static final int config = 0x7f050000;
	}
}
