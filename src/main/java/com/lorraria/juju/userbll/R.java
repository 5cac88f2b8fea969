package com.lorraria.juju.userbll;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

	public static final class anim {
		public static final int slide_in_left=0x7f04001f;
		public static final int slide_in_right=0x7f040020;
		public static final int slide_out_left=0x7f040021;
		public static final int slide_out_right=0x7f040022;
	}

	public static final class color {
		public static final int Black=0x7f09000a;
		public static final int ChattingSenderTextColor=0x7f090020;
		public static final int ConversationVoiceTextColor=0x7f090021;
		public static final int White=0x7f090009;
		public static final int black=0x7f090017;
		public static final int blue=0x7f090018;
		public static final int darkgrey=0x7f09001a;
		public static final int font_black=0x7f090025;
		public static final int font_grey=0x7f090026;
		public static final int gray_list_cell=0x7f090024;
		public static final int green=0x7f09000d;
		public static final int grey=0x7f090019;
		public static final int groupgrey=0x7f090027;
		public static final int lightgrey=0x7f09001c;
		public static final int lightransparent=0x7f09001e;
		public static final int maxticket=0x7f090014;
		public static final int navpage=0x7f090022;
		public static final int orange=0x7f09000f;
		public static final int red=0x7f09000b;
		public static final int searchblack=0x7f090028;
		public static final int semitransparent=0x7f09001d;
		public static final int shake_info_text=0x7f090023;
		public static final int textgreen=0x7f090015;
		public static final int toasterro=0x7f09001b;
		public static final int trainpricetext=0x7f090011;
		public static final int trainticketinfo=0x7f090012;
		public static final int trainticketinfofield=0x7f090013;
		public static final int trans=0x7f090010;
		public static final int transparent=0x7f09001f;
		public static final int whi=0x7f09000c;
		public static final int white=0x7f090016;
		public static final int yellow=0x7f09000e;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f0a001f;
		public static final int activity_vertical_margin=0x7f0a0020;
	}

	public static final class drawable {
		public static final int app_dealbtn_normal=0x7f020077;
		public static final int app_dealbtn_press=0x7f020078;
		public static final int app_detail_bg=0x7f020079;
		public static final int app_detail_selected=0x7f02007a;
		public static final int app_detailbtn_image=0x7f02007b;
		public static final int appicon=0x7f02007f;
		public static final int arrow=0x7f020083;
		public static final int arrow_dowm=0x7f020084;
		public static final int back_chock=0x7f020088;
		public static final int back_chocks=0x7f020089;
		public static final int blowup=0x7f020099;
		public static final int chat_voice_record_bg=0x7f0200dd;
		public static final int collect_btn=0x7f020105;
		public static final int collect_btn_down=0x7f020106;
		public static final int collect_button_clickbg=0x7f020107;
		public static final int defauit=0x7f020137;
		public static final int ic_launcher=0x7f020539;
		public static final int list_next=0x7f020598;
		public static final int list_null_selector=0x7f020599;
		public static final int listview_9_white_top=0x7f02059a;
		public static final int listview_bg_bottom=0x7f02059b;
		public static final int listview_bg_cell=0x7f02059c;
		public static final int listview_bg_gray_bottom=0x7f02059d;
		public static final int listview_bg_gray_cell=0x7f02059e;
		public static final int listview_bg_top=0x7f02059f;
		public static final int listview_click_bottom=0x7f0205a0;
		public static final int listview_click_cell=0x7f0205a1;
		public static final int listview_click_top=0x7f0205a2;
		public static final int listview_corner=0x7f0205a3;
		public static final int listview_corner_gray_bottom=0x7f0205a4;
		public static final int listview_corner_gray_cell=0x7f0205a5;
		public static final int listview_corner_gray_top=0x7f0205a6;
		public static final int listview_corner_white_bottom=0x7f0205a7;
		public static final int listview_corner_white_cell=0x7f0205a8;
		public static final int listview_corner_white_top=0x7f0205a9;
		public static final int listview_select_corner=0x7f0205aa;
		public static final int listview_select_gray_bottom=0x7f0205ab;
		public static final int listview_select_gray_cell=0x7f0205ac;
		public static final int listview_select_gray_top=0x7f0205ad;
		public static final int listview_select_white_bottom=0x7f0205ae;
		public static final int listview_select_white_cell=0x7f0205af;
		public static final int listview_select_white_top=0x7f0205b0;
		public static final int login_chat_voice_record_bg=0x7f0205b4;
		public static final int msg_title=0x7f0205f8;
		public static final int normal_button=0x7f020617;
		public static final int normal_button_click=0x7f020618;
		public static final int normal_button_clickbg=0x7f020619;
		public static final int pad_splash=0x7f020644;
		public static final int radius_bg=0x7f02065b;
		public static final int scroll_content_backgorund=0x7f020680;
		public static final int setting_about=0x7f020696;
		public static final int setting_button=0x7f020697;
		public static final int setting_update=0x7f020698;
		public static final int shadow=0x7f0206a3;
		public static final int splash_bg=0x7f0206ca;
		public static final int tab_line=0x7f0206ce;
		public static final int update_icon=0x7f02074a;
		public static final int web_close=0x7f020759;
		public static final int white=0x7f020768;
	}

	public static final class id {
		public static final int about_device=0x7f0703d3;
		public static final int about_version=0x7f0703d2;
		public static final int action_settings=0x7f070741;
		public static final int allselected=0x7f070662;
		public static final int app_dealbtn=0x7f0703db;
		public static final int autodownloadlayout=0x7f070676;
		public static final int btn_install=0x7f0702cf;
		public static final int btn_installList=0x7f070226;
		public static final int btn_mainList=0x7f070225;
		public static final int btn_sync=0x7f070224;
		public static final int btn_uninstallList=0x7f070227;
		public static final int btn_unstall=0x7f0702d0;
		public static final int btn_updatableList=0x7f070228;
		public static final int button2=0x7f0702d1;
		public static final int chatroom_collect_friend_icon=0x7f070533;
		public static final int components_main_mCordovaWebView=0x7f07040b;
		public static final int components_main_viewContain=0x7f07040a;
		public static final int components_pad_layouts=0x7f070678;
		public static final int delete=0x7f070664;
		public static final int delete_icon=0x7f070671;
		public static final int delete_msg_layout=0x7f07066f;
		public static final int detail_img=0x7f0703df;
		public static final int detail_loadingBar=0x7f0703e2;
		public static final int detail_loadingImglayout=0x7f0703e0;
		public static final int detail_loadtext=0x7f0703e1;
		public static final int dialog_text=0x7f07054a;
		public static final int editcheckbox=0x7f070661;
		public static final int icon=0x7f070060;
		public static final int imageView_updata=0x7f0703d5;
		public static final int img_about=0x7f0706c6;
		public static final int img_update=0x7f0706c4;
		public static final int instant_status=0x7f0703e6;
		public static final int listview_installList=0x7f0702cd;
		public static final int listview_uninstallList=0x7f0702cc;
		public static final int listview_updatableList=0x7f0702ce;
		public static final int logoff=0x7f0706c8;
		public static final int mark=0x7f070663;
		public static final int message_inner_fragment=0x7f07013d;
		public static final int mi_layout2=0x7f0703d7;
		public static final int mi_layout3=0x7f0703da;
		public static final int mina_status=0x7f0703e3;
		public static final int module_setting_layout=0x7f0706c7;
		public static final int moreitem_layout=0x7f0703d4;
		public static final int msg_content=0x7f07066a;
		public static final int msg_icon=0x7f07066c;
		public static final int msg_num=0x7f070670;
		public static final int msg_num_layout=0x7f07066e;
		public static final int msg_readStatus=0x7f07066b;
		public static final int msg_sort=0x7f07066d;
		public static final int msg_time=0x7f070669;
		public static final int msg_title=0x7f070668;
		public static final int msgbody=0x7f070666;
		public static final int msgcheckbox=0x7f070665;
		public static final int msglist=0x7f070660;
		public static final int name=0x7f0703d8;
		public static final int new_progressBar=0x7f070534;
		public static final int pad_splash_screen=0x7f070674;
		public static final int page_main_content_window_id=0x7f070675;
		public static final int page_main_detail_frame_layout=0x7f07067a;
		public static final int page_main_frament=0x7f070679;
		public static final int page_navigation_layoutMain=0x7f07067b;
		public static final int point=0x7f0703de;
		public static final int progress=0x7f070677;
		public static final int progressBar1=0x7f070549;
		public static final int progressBar_download=0x7f0703d6;
		public static final int pushsetting_cb_mina=0x7f0703e5;
		public static final int pushsetting_cb_xmpp=0x7f0703e8;
		public static final int pushsetting_cbstatus_mina=0x7f0703e4;
		public static final int pushsetting_cbstatus_xmpp=0x7f0703e7;
		public static final int relativeLayout1=0x7f07052f;
		public static final int relativeLayout1_ref=0x7f0703d1;
		public static final int releaseNote=0x7f0703dc;
		public static final int setting_btn_about=0x7f0706c5;
		public static final int setting_btn_update=0x7f0706c3;
		public static final int slidePageView=0x7f0703dd;
		public static final int titlePanel=0x7f070667;
		public static final int title_barcontent=0x7f070531;
		public static final int title_barleft=0x7f070530;
		public static final int title_barright=0x7f070532;
		public static final int version=0x7f0703d9;
		public static final int web_close_button=0x7f070740;
	}

	public static final class layout {
		public static final int activity_app_detail=0x7f030030;
		public static final int activity_cube_module_main=0x7f03005d;
		public static final int activity_main=0x7f030075;
		public static final int activity_operation=0x7f030089;
		public static final int app_about=0x7f0300d2;
		public static final int app_detail=0x7f0300d3;
		public static final int app_detail_item=0x7f0300d4;
		public static final int app_pushsetting=0x7f0300d5;
		public static final int components_main=0x7f0300e3;
		public static final int cube_titlebar=0x7f030112;
		public static final int dialog_layout=0x7f03011c;
		public static final int imm_main=0x7f03013e;
		public static final int message=0x7f03017e;
		public static final int message_activity_layout=0x7f03017f;
		public static final int msg_content=0x7f030181;
		public static final int msg_title=0x7f030182;
		public static final int pad_splash_screen=0x7f030185;
		public static final int page_main=0x7f030186;
		public static final int page_navigation=0x7f030187;
		public static final int setting=0x7f0301aa;
		public static final int web_close=0x7f0301de;
	}

	public static final class menu {
		public static final int app_detail=0x7f0f0000;
		public static final int cube_module_main=0x7f0f0001;
		public static final int main=0x7f0f0002;
		public static final int operation=0x7f0f0003;
	}

	public static final class raw {
		public static final int cube=0x7f060001;
		public static final int cube_dev=0x7f060002;
		public static final int cube_mdm=0x7f060003;
		public static final int cube_test=0x7f060004;
		public static final int pushmodule=0x7f060005;
	}

	public static final class string {
		public static final int action_settings=0x7f0c001b;
		public static final int app_name=0x7f0c000d;
		public static final int hello_world=0x7f0c000e;
		public static final int title_activity_app_detail=0x7f0c001e;
		public static final int title_activity_operation=0x7f0c001d;
	}

	public static final class style {
		public static final int AppBaseTheme=0x7f0d008c;
		public static final int AppTheme=0x7f0d008b;
		public static final int common_dialog=0x7f0d0092;
		public static final int dialog=0x7f0d0093;
		public static final int menu_dialog=0x7f0d0090;
		public static final int skin_dialog=0x7f0d0094;
		public static final int voice_dialog=0x7f0d0091;
	}

	public static final class xml {
		public static final int config=0x7f050000;
	}
}
