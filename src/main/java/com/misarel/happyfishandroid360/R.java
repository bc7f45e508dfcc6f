package com.misarel.happyfishandroid360;

public final class R {
    public static final class anim {
        public static final int dialog_show_in=0x7f040000;
        public static final int dialog_show_out=0x7f040001;
        public static final int left_in=0x7f040002;
        public static final int left_out=0x7f040003;
        public static final int right_in=0x7f040004;
        public static final int right_out=0x7f040005;
        public static final int slide_left_in=0x7f040006;
        public static final int slide_left_out=0x7f040007;
        public static final int slide_right_in=0x7f040008;
        public static final int slide_right_out=0x7f040009;
        public static final int zsht_loading=0x7f04000a;
    }
    public static final class attr {
    }
    public static final class bool {
        /**Enable Announcement
         */
        public static final int AnnouncementEnable=0x7f0a0045;
        /** Enable BreakPad 
         */
        public static final int BreakpadEnabled=0x7f0a0000;
        /** Enable CI Service 
         */
        public static final int CIServiceEnabled=0x7f0a0005;
        /**Enable Camera*/
        public static final int CameraEnabled=0x7f0a0057;
        /** Enable DC 
         */
        public static final int DCEnabled=0x7f0a0007;
        /** Enable DC Test
         */
        public static final int DCTest=0x7f0a0008;
        /** Enable FB AR
         */
        public static final int FacebookArEnabled=0x7f0a0012;
        /** Enable FB SDK 
         */
        public static final int FacebookEnabled=0x7f0a0010;
        /** Enable FB JP SDK
         */
        public static final int FacebookJpEnabled=0x7f0a0011;
        /**Enable GASH 
         */
        public static final int GashEnabled=0x7f0a0043;
        /**Enable GoogleMarket
         */
        public static final int GoogleMarketEnabled=0x7f0a000a;
        /** Enable HE DC Log 
         */
        public static final int HeDcLogEnabled=0x7f0a005f;
        /*Enable Octopus game
        */
        public static final int HitOctopusGameEnabled=0x7f0a0054;
        /** Enable InviteCodeTask
         */
        public static final int InviteCodeTaskEnabled=0x7f0a005a;
        /** Enable Jira 
         */
        public static final int JiraEnabled=0x7f0a0001;
        public static final int KakaoEnabled=0x7f0a0013;
        /** Enable Log 
         */
        public static final int LogEnabled=0x7f0a0002;
        /**Enable MiniGame
         */
        public static final int MiniGameEnabled=0x7f0a0053;
        /** Enable Multi Language
         */
        public static final int MultiLanguageEnabled=0x7f0a000f;
        /**Enable MyCard 
         */
        public static final int MycardEnabled=0x7f0a0044;
        /** Enable Notification
         */
        public static final int NotificationEnabled=0x7f0a0004;
        /** Enable proxy
         */
        public static final int ProxyEnabled=0x7f0a0003;
        /**Enable qq game 
         */
        public static final int QQGameEnabled=0x7f0a0014;
        /**Enable RandomFriend
         */
        public static final int RandomFriendEnabled=0x7f0a0058;
        /** Enable Remote notification
         */
        public static final int RemoteNotificationEnabled=0x7f0a0009;
        /** Enable Resource Location Config Checking
         */
        public static final int ResourceLocationConfigCheckEnabled=0x7f0a000b;
        /** Enable Resource Location DEBUG
         */
        public static final int ResourceLocationDebug=0x7f0a000c;
        /**Enable StandaloneMLEnabled
         */
        public static final int StandaloneMLEnabled=0x7f0a000e;
        /** Enable StandaloneTW
         */
        public static final int StandaloneTWEnabled=0x7f0a000d;
        /**Enable TimeLock
         */
        public static final int TimeLockEnabled=0x7f0a0059;
        /**Enable 360SDK*/
        public static final int SDK360Enabled=0x7f0a0015;
        /**Enable 91SDK*/
        public static final int SDK91Enabled=0x7f0a0016;
        /**Enable AZSDK*/
        public static final int SDKAZEnabled=0x7f0a0027;
        /**Enable AliPay SDK*/
        public static final int SDKAlipayPayEnabled=0x7f0a003b;
        /**Enable AliSDK*/
        public static final int SDKAliEnabled=0x7f0a002e;
        /**Enable AppChina SDK*/
        public static final int SDKAppChinaEnabled=0x7f0a0022;
        /**Enable BBK SDK*/
        public static final int SDKBBKEnabled=0x7f0a0023;
        /**Enable Baidu SDK*/
        public static final int SDKBaiDuEnabled=0x7f0a0018;
        /**Enable BEETALK SDK*/
        public static final int SDKBeetalkEnabled=0x7f0a0031;
        /**Enable Beetalk SA SDK*/
        public static final int SDKBeetalkSAEnabled=0x7f0a0032;
        /**Enable CMGAME SDK API*/
        public static final int SDKCMGAMEEnabled=0x7f0a0042;
        /**Enable CMGAME PAY SDK API*/
        public static final int SDKCMGAMEPayEnabled=0x7f0a0041;
        /**Enable CMMM PAY SDK API*/
        public static final int SDKCMMMPayEnabled=0x7f0a0039;
        /**Enable CN SDK*/
        public static final int SDKCNEnabled=0x7f0a001d;
        /**Enable CoolPadSDK*/
        public static final int SDKCoolpadEnabled=0x7f0a0030;
        /**Enable EOESDK*/
        public static final int SDKEOEEnabled=0x7f0a0021;
        /**Enable EGameSDK*/
        public static final int SDKEGameEnabled=0x7f0a002c;
        /**Enable EGame Pay SDK API*/
        public static final int SDKEGamePayEnabled=0x7f0a003d;
        /**Enable EGame Pay SDK API Third*/
        public static final int SDKEGamePayThirdEnabled=0x7f0a003e;
        /**Enable GioneeSDK*/
        public static final int SDKGioneeEnabled=0x7f0a001f;
        /**Enable Google Pay SDK*/
        public static final int SDKGooglePayEnabled=0x7f0a003c;
        /**Enable Google Play CN SDK*/
        public static final int SDKGooglePlayCNEnabled=0x7f0a002d;
        /**Enable GFAN SDK*/
        public static final int SDKGFanEnabled=0x7f0a0024;
        /**Enable HLG SDK*/
        public static final int SDKHLGEnabled=0x7f0a0025;
        /**Enable HuaWei SDK*/
        public static final int SDKHuaweiEnabled=0x7f0a002f;
        /**Enable JinShan SDK*/
        public static final int SDKJinShanEnabled=0x7f0a0029;
        /**Enable LenovoSDK*/
        public static final int SDKLenovoEnabled=0x7f0a0020;
        /**Enable MeiZu SDK*/
        public static final int SDKMeiZuEnabled=0x7f0a0038;
        /**Enable NDUOASDK*/
        public static final int SDKNDuoAEnabled=0x7f0a0026;
        /**Enable OppoSDK*/
        public static final int SDKOppoEnabled=0x7f0a001e;
        /**Enable PPSDK*/
        public static final int SDKPPEnabled=0x7f0a0036;
        /** Enable SDKTencentEnabled */
        public static final int SDKTencentEnabled=0x7f0a0037;
        /** Enable CMMMSDK */
        public static final int SDKCMMMEnabled=0x7f0a001b;
        /** Enable UCSDK */
        public static final int SDKUCEnabled=0x7f0a0019;
        /** Enable unipay sdk */
        public static final int SDKUnipayEnabled=0x7f0a001c;
        /** Enable UnipaySDK PAY
         */
        public static final int SDKUnipayPayEnabled=0x7f0a003a;
        /** Enable SDK Verify 
         */
        public static final int SDKVerifyEnabled=0x7f0a0033;
        /** Enable WDJ-Pay-Enabled 
         */
        public static final int SDKWDJPayEnabled=0x7f0a003f;
        /** Enable SDK W-X-W-B 
         */
        public static final int SDKWXWBEnabled=0x7f0a0035;
        /** Enable SDK WanDouJia
         */
        public static final int SDKWanDouJiaEnabled=0x7f0a001a;
        /** Enable SDK WeiBo
         */
        public static final int SDKWeiBoEnabled=0x7f0a0028;
        /** Enable SDK WeiXin
         */
        public static final int SDKWeiXinEnabled=0x7f0a002a;
        /** Enable SDK WeiXinPayEnabled
         */
        public static final int SDKWeiXinPayEnabled=0x7f0a0040;
        /** Enable SDK WeiXinShareEnabled
         */
        public static final int SDKWeiXinShareEnabled=0x7f0a002b;
        /**Enable YYSDK*/
        public static final int SDKYYEnabled=0x7f0a0034;
        /**Enable SDKxiaomiEnabled*/
        public static final int SDKxiaomiEnabled=0x7f0a0017;
        public static final int apkUpdateEnabled=0x7f0a0006;
        /** appDriverEnabled
         */
        public static final int appDriverEnabled = 0x7f0a004a; 
        /** appDriverTestModeEnabled
         */
        public static final int appDriverTestModeEnabled = 0x7f0a004b; 
        /** blackFish使用networking */
        public static final int blackFishUsingNetwork = 0x7f0a004e;
        /** Enable BubbleGame
         */
        public static final int bubbleGameEnabled = 0x7f0a0052;
        /** FishTalk*/
        public static final int fishTalkEnabled = 0x7f0a0051;
        /** 使用Google Market expansion检查 */
        public static final int useGooglePlayExpansion = 0x7f0a0050;
        /** 忽略最大客户端版本 */
        public static final int ignoreMaxClientVersion = 0x7f0a004f;
        /** Enable TAPJOY */
        public static final int tapjoyEnabled = 0x7f0a004c;  
        public static final int ratingGuideEnable = 0x7f0a004d;  
        /** Enable metaps */
        public static final int metapsEnabled = 0x7f0a0047;
        public static final int metapsForceOpenEnabled = 0x7f0a0048;
        public static final int metapsTestModeEnabled = 0x7f0a0049;
        /** 是否使用ViewReplaceActivity */
        public static final int useViewReplaceActivity = 0x7f0a0046;  
        /** 公告开关 */
        public static final int haveNews = 0x7f0a0056;  
        /**是否可以登陆领取的奖励*/
        public static final int loginRewardedEnabled=0x7f0a0055;
        /** 是否使用低资源*/
		public static final int useLowResources = 0x7f0a0062;
		/** 是否显示统计*/
		public static final int showDisplayStats =0x7f0a0061;
		public static final int downloadLVLimit = 0x7f0a005e ; 
		public static final int feedPetEnabel = 0x7f0a0060;
		public static final int jigsawGameEnabled = 0x7f0a005b;
		public static final int reserve1 = 0x7f0a005c;
		public static final int reserve2 = 0x7f0a005d;
    }
    public static final class color {
        public static final int black=0x7f080005;
        public static final int blue=0x7f080009;
        public static final int demo_base_info=0x7f080000;
        public static final int demo_btn_text=0x7f080001;
        public static final int gc_black = 0x7f08000f;
        public static final int gc_gray = 0x7f08000e;
        public static final int gc_green = 0x7f08000b;
        public static final int gc_light_green = 0x7f08000c;
        public static final int gc_white = 0x7f08000d;
        public static final int green=0x7f080006;
        public static final int grey=0x7f08000a;
        public static final int jconnect_droid_color_atlassian_blue=0x7f080003;
        public static final int jconnect_droid_color_lavender=0x7f080002;
        public static final int lite_blue=0x7f080008;
        public static final int orange=0x7f080007;
        public static final int white=0x7f080004;
    }
    public static final class drawable {
        public static final int ap_acc_border1=0x7f020000;
        public static final int ap_acc_btn=0x7f020001;
        public static final int ap_accborder=0x7f020002;
        public static final int ap_accborder1=0x7f020003;
        public static final int ap_accborderhigh=0x7f020004;
        public static final int ap_accbox=0x7f020005;
        public static final int ap_accline=0x7f020006;
        public static final int ap_accountbg=0x7f020007;
        public static final int ap_actbg=0x7f020008;
        public static final int ap_bdbg=0x7f020009;
        public static final int ap_box=0x7f02000a;
        public static final int ap_check_text=0x7f02000b;
        public static final int ap_code_btn=0x7f02000c;
        public static final int ap_game_amt_box=0x7f02000d;
        public static final int ap_game_amt_cashipt=0x7f02000e;
        public static final int ap_game_amt_unit=0x7f02000f;
        public static final int ap_game_buy_btn=0x7f020010;
        public static final int ap_game_buy_btn_high=0x7f020011;
        public static final int ap_game_nav_bg=0x7f020012;
        public static final int ap_game_nav_btn=0x7f020013;
        public static final int ap_game_nav_btn_high=0x7f020014;
        public static final int ap_game_pwd_box=0x7f020015;
        public static final int ap_game_pwd_cashipt=0x7f020016;
        public static final int ap_headerbg=0x7f020017;
        public static final int ap_headerimg=0x7f020018;
        public static final int ap_icon1=0x7f020019;
        public static final int ap_icon2=0x7f02001a;
        public static final int ap_icon3=0x7f02001b;
        public static final int ap_icon4=0x7f02001c;
        public static final int ap_iconbghigh=0x7f02001d;
        public static final int ap_iconcode=0x7f02001e;
        public static final int ap_iconcodehigh=0x7f02001f;
        public static final int ap_iptborder=0x7f020020;
        public static final int ap_iptleft=0x7f020021;
        public static final int ap_iptselectbg=0x7f020022;
        public static final int ap_iptselectbg1=0x7f020023;
        public static final int ap_iptselectbghigh=0x7f020024;
        public static final int ap_iptunit=0x7f020025;
        public static final int ap_line=0x7f020026;
        public static final int ap_nav_btn=0x7f020027;
        public static final int ap_nav_btn2=0x7f020028;
        public static final int ap_nav_rebtn=0x7f020029;
        public static final int ap_navbtn=0x7f02002a;
        public static final int ap_navbtn2=0x7f02002b;
        public static final int ap_navbtn2high=0x7f02002c;
        public static final int ap_navbtn_text=0x7f02002d;
        public static final int ap_navbtnhigh=0x7f02002e;
        public static final int ap_next=0x7f02002f;
        public static final int ap_nexthigh=0x7f020030;
        public static final int ap_prev=0x7f020031;
        public static final int ap_prevhigh=0x7f020032;
        public static final int ap_radio_btn=0x7f020033;
        public static final int ap_radio_numbtn=0x7f020034;
        public static final int ap_refresh=0x7f020035;
        public static final int ap_refreshhigh=0x7f020036;
        public static final int ap_select=0x7f020037;
        public static final int ap_selectbg=0x7f020038;
        public static final int ap_selectbg1=0x7f020039;
        public static final int ap_selectbg1high=0x7f02003a;
        public static final int ap_selectbg2=0x7f02003b;
        public static final int ap_selectbtn=0x7f02003c;
        public static final int ap_selectbtnhigh=0x7f02003d;
        public static final int ap_selecthigh=0x7f02003e;
        public static final int ap_setting=0x7f02003f;
        public static final int ap_setting_btn=0x7f020040;
        public static final int ap_settinghigh=0x7f020041;
        public static final int ap_shape=0x7f020042;
        public static final int ap_shape_round=0x7f020043;
        public static final int ap_sub_btn=0x7f020044;
        public static final int ap_sub_btn1=0x7f020045;
        public static final int ap_subbtn=0x7f020046;
        public static final int ap_subbtn1=0x7f020047;
        public static final int ap_subbtn1high=0x7f020048;
        public static final int ap_subbtn_text=0x7f020049;
        public static final int ap_subbtnhigh=0x7f02004a;
        public static final int ap_tabbg=0x7f02004b;
        public static final int ap_tabbutton=0x7f02004c;
        public static final int ap_tabbutton2=0x7f02004d;
        public static final int ap_tips=0x7f02004e;
        public static final int ap_topbg=0x7f02004f;
        public static final int ap_unit=0x7f020050;
        public static final int ap_yzm=0x7f020051;
        public static final int bkcolor=0x7f020103;
        public static final int border=0x7f020052;
        public static final int boxframe=0x7f020053;
        public static final int btn_close=0x7f020054;
        public static final int btn_web_back=0x7f020055;
        public static final int canada=0x7f020056;
        public static final int cash_icon=0x7f020057;
        public static final int contact_us_btn_normal=0x7f020058;
        public static final int demo_icon=0x7f020059;
        public static final int egame_sdk_btn_close_selector=0x7f02005a;
        public static final int egame_sdk_btn_green_selector=0x7f02005b;
        public static final int egame_sdk_btn_grey_selector=0x7f02005c;
        public static final int egame_sdk_egame_logo=0x7f02005d;
        public static final int egame_sdk_icon_arrow_right=0x7f02005e;
        public static final int egame_sdk_icon_pay_alipay=0x7f02005f;
        public static final int egame_sdk_icon_pay_more=0x7f020060;
        public static final int egame_sdk_icon_pay_phone=0x7f020061;
        public static final int egame_sdk_list_item_selector=0x7f020062;
        public static final int egame_sdk_popup_btn_close_normal=0x7f020063;
        public static final int egame_sdk_popup_btn_close_pressed=0x7f020064;
        public static final int egame_sdk_popup_btn_green_normal=0x7f020065;
        public static final int egame_sdk_popup_btn_green_pressed=0x7f020066;
        public static final int egame_sdk_popup_btn_grey_normal=0x7f020067;
        public static final int egame_sdk_popup_btn_grey_pressed=0x7f020068;
        public static final int egame_sdk_popup_dotted_line=0x7f020069;
        public static final int egame_sdk_popup_import_box=0x7f02006a;
        public static final int egame_sdk_popup_loading=0x7f02006b;
        public static final int egame_sdk_popup_orange_bg=0x7f02006c;
        public static final int egame_sdk_popup_parting=0x7f02006d;
        public static final int egame_sdk_popup_title=0x7f02006e;
        public static final int egame_sdk_popup_white_bg=0x7f02006f;
        public static final int egame_sdk_pressed=0x7f020070;
        public static final int egame_sdk_progress_loading_style=0x7f020071;
        public static final int facebook_login=0x7f020072;
        public static final int facebook_login_button=0x7f020073;
        public static final int facebook_login_down=0x7f020074;
        public static final int facebook_logout=0x7f020075;
        public static final int facebook_logout_button=0x7f020076;
        public static final int facebook_logout_down=0x7f020077;
        public static final int facebook_me=0x7f020078;
        public static final int facebook_x=0x7f020079;
        public static final int france=0x7f02007a;
        public static final int gc_alipay_icon=0x7f02007b;
        public static final int gc_and_icon=0x7f02007c;
        public static final int gc_anim_title=0x7f02007d;
        public static final int gc_animation_and=0x7f02007e;
        public static final int gc_animation_cmcc=0x7f02007f;
        public static final int gc_animation_game=0x7f020080;
        public static final int gc_arrow_big=0x7f020081;
        public static final int gc_arrow_little=0x7f020082;
        public static final int gc_arrow_text=0x7f020083;
        public static final int gc_bank_icon=0x7f020084;
        public static final int gc_center_about=0x7f020085;
        public static final int gc_center_edit=0x7f020086;
        public static final int gc_center_gameshare=0x7f020087;
        public static final int gc_center_help=0x7f020088;
        public static final int gc_center_look=0x7f020089;
        public static final int gc_center_online_service=0x7f02008a;
        public static final int gc_center_recharge=0x7f02008b;
        public static final int gc_center_safely=0x7f02008c;
        public static final int gc_center_save=0x7f02008d;
        public static final int gc_center_transaction_details=0x7f02008e;
        public static final int gc_common_problem_search=0x7f02008f;
        public static final int gc_compact_close=0x7f020090;
        public static final int gc_compact_logo=0x7f020091;
        public static final int gc_contract_press=0x7f020092;
        public static final int gc_default_icon=0x7f020093;
        public static final int gc_drag_hide=0x7f020094;
        public static final int gc_edit_del=0x7f020095;
        public static final int gc_exit_share=0x7f020096;
        public static final int gc_game_service_tel=0x7f020097;
        public static final int gc_gamehall=0x7f020098;
        public static final int gc_icon=0x7f020099;
        public static final int gc_icon_extend=0x7f02009a;
        public static final int gc_icon_rightextend=0x7f02009b;
        public static final int gc_icon_shrink=0x7f02009c;
        public static final int gc_logo_cmcc=0x7f02009d;
        public static final int gc_member_green=0x7f02009e;
        public static final int gc_member_yellow=0x7f02009f;
        public static final int gc_mo9_icon=0x7f0200a0;
        public static final int gc_more_game=0x7f0200a1;
        public static final int gc_notification_icon=0x7f0200a2;
        public static final int gc_online_service_logo=0x7f0200a3;
        public static final int gc_padview_cmss_migu_logo=0x7f0200a4;
        public static final int gc_padview_one_icon=0x7f0200a5;
        public static final int gc_padview_pad_ic=0x7f0200a6;
        public static final int gc_padview_two_icon=0x7f0200a7;
        public static final int gc_pay_checked=0x7f0200a8;
        public static final int gc_pay_unchecked=0x7f0200a9;
        public static final int gc_payment_icon=0x7f0200aa;
        public static final int gc_phonenumber_icon=0x7f0200ab;
        public static final int gc_piccode=0x7f0200ac;
        public static final int gc_piccode_refresh=0x7f0200ad;
        public static final int gc_recharge_sale=0x7f0200ae;
        public static final int gc_recommend_flow_one=0x7f0200af;
        public static final int gc_recommend_flow_third=0x7f0200b0;
        public static final int gc_recommend_flow_two=0x7f0200b1;
        public static final int gc_recommend_hall=0x7f0200b2;
        public static final int gc_share_qq=0x7f0200b3;
        public static final int gc_share_sina=0x7f0200b4;
        public static final int gc_share_sms=0x7f0200b5;
        public static final int gc_share_weixin_timeline=0x7f0200b6;
        public static final int gc_share_weixinfriend=0x7f0200b7;
        public static final int gc_sound_off=0x7f0200b8;
        public static final int gc_sound_on=0x7f0200b9;
        public static final int gc_start_cmcc=0x7f0200ba;
        public static final int gc_start_game=0x7f0200bb;
        public static final int gc_start_login=0x7f0200bc;
        public static final int gc_start_logo=0x7f0200bd;
        public static final int gc_startview_bg_land=0x7f0200be;
        public static final int gc_startview_bg_port=0x7f0200bf;
        public static final int gc_step_focused=0x7f0200c0;
        public static final int gc_step_unfocus=0x7f0200c1;
        public static final int gc_title_arrow=0x7f0200c2;
        public static final int gc_title_exit=0x7f0200c3;
        public static final int gc_title_logo=0x7f0200c4;
        public static final int gc_toast_tip_horizontal=0x7f0200c5;
        public static final int gc_toast_tip_vertical=0x7f0200c6;
        public static final int gc_user_center=0x7f0200c7;
        public static final int gc_window=0x7f0200c8;
        public static final int ic_launcher=0x7f0200c9;
        public static final int ic_menu_refresh=0x7f0200ca;
        public static final int icon=0x7f0200cb;
        public static final int icon_capture=0x7f0200cc;
        public static final int jconnect_droid_ic_audio=0x7f0200cd;
        public static final int jconnect_droid_ic_gallery=0x7f0200ce;
        public static final int jconnect_droid_ic_menu_attachment=0x7f0200cf;
        public static final int jconnect_droid_ic_recording=0x7f0200d0;
        public static final int layout_border=0x7f0200d1;
        public static final int line=0x7f0200d2;
        public static final int logo=0x7f0200d3;
        public static final int logo_cn=0x7f0200d4;
        public static final int logo_en=0x7f0200d5;
        public static final int logo_tw=0x7f0200d6;
        public static final int m_free=0x7f0200d7;
        public static final int m_paid=0x7f0200d8;
        public static final int notice_bgd=0x7f0200d9;
        public static final int notification_icon=0x7f0200da;
        public static final int opening_sound=0x7f0200db;
        public static final int platform_logo=0x7f0200dc;
        public static final int qihoo_loadingmotion=0x7f0200dd;
        public static final int qihoo_pup_bg=0x7f0200de;
        public static final int ukraine=0x7f0200df;
        public static final int usa=0x7f0200e0;
        public static final int web_back=0x7f0200e1;
        public static final int web_close=0x7f0200e2;
        public static final int webv_progress_horizontal=0x7f0200e3;
        public static final int wheel_bg=0x7f0200e4;
        public static final int wheel_val=0x7f0200e5;
        public static final int xlistview_arrow=0x7f0200e6;
        public static final int zsht_authcode_style=0x7f0200e7;
        public static final int zsht_back=0x7f0200e8;
        public static final int zsht_back_pressed=0x7f0200e9;
        public static final int zsht_back_style=0x7f0200ea;
        public static final int zsht_button=0x7f0200eb;
        public static final int zsht_button_pressed=0x7f0200ec;
        public static final int zsht_button_style=0x7f0200ed;
        public static final int zsht_get_authcode_button=0x7f0200ee;
        public static final int zsht_get_authcode_button_pressed=0x7f0200ef;
        public static final int zsht_input=0x7f0200f0;
        public static final int zsht_input_focused=0x7f0200f1;
        public static final int zsht_input_style=0x7f0200f2;
        public static final int zsht_keyboard_background=0x7f0200f3;
        public static final int zsht_keyboard_button=0x7f0200f4;
        public static final int zsht_keyboard_title=0x7f0200f5;
        public static final int zsht_line=0x7f0200f6;
        public static final int zsht_loading_01=0x7f0200f7;
        public static final int zsht_loading_02=0x7f0200f8;
        public static final int zsht_loading_03=0x7f0200f9;
        public static final int zsht_loading_04=0x7f0200fa;
        public static final int zsht_loading_05=0x7f0200fb;
        public static final int zsht_loading_06=0x7f0200fc;
        public static final int zsht_loading_07=0x7f0200fd;
        public static final int zsht_loading_logo=0x7f0200fe;
        public static final int zsht_order_message=0x7f0200ff;
        public static final int zsht_success=0x7f020100;
        public static final int zsht_title=0x7f020101;
        public static final int zsht_title_image=0x7f020102;
    }
    public static final class id {
        public static final int APListView=0x7f0900a5;
        public static final int ScrollView01=0x7f090106;
        public static final int accBalanceBackBtn=0x7f090010;
        public static final int accenTerBackGameBtn=0x7f090004;
        public static final int accessTokenButton=0x7f09010d;
        public static final int acctManageBtn=0x7f090137;
        public static final int addButton=0x7f09007f;
        public static final int alipay=0x7f0900bf;
        public static final int alipay_layout=0x7f0900d3;
        public static final int amtLayout=0x7f09002c;
        public static final int amtTextView=0x7f090080;
        public static final int apAccDetailItem=0x7f09001f;
        public static final int apAccountTradeRefreshBtn=0x7f0900a4;
        public static final int apAcctDetailBackGameBtn=0x7f09001b;
        public static final int apAcctQbTradeBtn=0x7f09001d;
        public static final int apAcctTypeText=0x7f09009f;
        public static final int apAccterBuyGameImgView=0x7f09000f;
        public static final int apAccterBuyQbImgView=0x7f09000d;
        public static final int apAccterUinNum=0x7f090007;
        public static final int apAmtLev1Btn=0x7f090066;
        public static final int apAmtLev2Btn=0x7f090067;
        public static final int apAmtLev3Btn=0x7f090068;
        public static final int apAmtText=0x7f090070;
        public static final int apAmtUnit=0x7f090071;
        public static final int apBackBtn=0x7f09009d;
        public static final int apBackButton=0x7f090096;
        public static final int apBackGameAmtBtn=0x7f09005a;
        public static final int apBackToMsg=0x7f090035;
        public static final int apBackToPhoneCallBtn=0x7f090089;
        public static final int apBalanceFaceImgView=0x7f090011;
        public static final int apBalanceGameNameText=0x7f090017;
        public static final int apBalanceGameNameUnit=0x7f09001a;
        public static final int apBalanceImgView=0x7f090009;
        public static final int apBalanceNickText=0x7f090012;
        public static final int apBalanceText=0x7f0900a2;
        public static final int apBalanceUinText=0x7f090013;
        public static final int apBalanceView=0x7f090008;
        public static final int apBox=0x7f09002a;
        public static final int apBuyAmtEdit=0x7f090069;
        public static final int apBuyAmtPrompt=0x7f090049;
        public static final int apCFTAmtRdGrp=0x7f090072;
        public static final int apCFTQdHint=0x7f090057;
        public static final int apCancelBtn=0x7f0900ad;
        public static final int apCftAmtEdit=0x7f090055;
        public static final int apCftBuyBtn=0x7f090059;
        public static final int apCftCoinType=0x7f090056;
        public static final int apCftMsgBackBtn=0x7f090086;
        public static final int apCftPayBackGameBtn=0x7f09009b;
        public static final int apCftPayFailBtn=0x7f090088;
        public static final int apCftPaySuccBtn=0x7f090087;
        public static final int apCftUinEdit=0x7f090058;
        public static final int apCftUinText=0x7f090054;
        public static final int apCftWebRefreshBtn=0x7f090036;
        public static final int apCftWebView=0x7f090037;
        public static final int apCoinNameText=0x7f090062;
        public static final int apDateText=0x7f09009e;
        public static final int apDetailBalanceText=0x7f090024;
        public static final int apDetailDateText=0x7f090022;
        public static final int apDetailTypeText=0x7f090020;
        public static final int apFaceImgView=0x7f090005;
        public static final int apGameBalanceImg=0x7f090019;
        public static final int apGameBalanceText=0x7f090018;
        public static final int apGameBuyBtn=0x7f09006c;
        public static final int apGameCftBuyBtn=0x7f09005c;
        public static final int apGameQdBuyBtn=0x7f09005b;
        public static final int apGameRateText=0x7f090061;
        public static final int apGetPhoneCallNum=0x7f09008e;
        public static final int apInfoText=0x7f0900a3;
        public static final int apMoneyLy=0x7f09006a;
        public static final int apMoneyText=0x7f09006b;
        public static final int apNickName=0x7f090006;
        public static final int apNum1=0x7f090044;
        public static final int apNum2=0x7f090045;
        public static final int apNum3=0x7f090046;
        public static final int apNum4=0x7f090047;
        public static final int apNum5=0x7f090048;
        public static final int apPayCenterWebRefreshBtn=0x7f09008a;
        public static final int apPayCenterWebView=0x7f09008b;
        public static final int apPayGameView=0x7f09000e;
        public static final int apPayHintText=0x7f0900a0;
        public static final int apPayOrSaveText=0x7f090021;
        public static final int apPayQbView=0x7f09000c;
        public static final int apPayText=0x7f0900a1;
        public static final int apPaypnEdit=0x7f090073;
        public static final int apPhoneCallNumBtn=0x7f090093;
        public static final int apPhoneCallOperatorSpiner=0x7f09008c;
        public static final int apPhoneCallProvSpinner=0x7f09008d;
        public static final int apPhoneCallResultOper=0x7f090090;
        public static final int apPhoneCallResultProv=0x7f090091;
        public static final int apPhoneCallResultUin=0x7f09008f;
        public static final int apPhoneCallShow=0x7f090092;
        public static final int apPhoneResultOtherBtn=0x7f090094;
        public static final int apPwdAppUint=0x7f09002e;
        public static final int apPwdBackdBtn=0x7f090029;
        public static final int apPwdBuyBtn=0x7f090034;
        public static final int apPwdEdit=0x7f090033;
        public static final int apPwdGameAmtText=0x7f09002d;
        public static final int apPwdQdAmtText=0x7f090030;
        public static final int apPwdTips=0x7f090031;
        public static final int apPwdType=0x7f090032;
        public static final int apPwdUinText=0x7f09002b;
        public static final int apQbBalanceImg=0x7f090015;
        public static final int apQbBalanceText=0x7f090014;
        public static final int apQdAmtGrp=0x7f09006d;
        public static final int apQdBalanceText=0x7f090016;
        public static final int apQdBtn=0x7f09009c;
        public static final int apQdQbListView=0x7f09001e;
        public static final int apQkPayQbNum=0x7f09004d;
        public static final int apQkPayQbPwd=0x7f09004e;
        public static final int apQkPayQbUinText=0x7f09004c;
        public static final int apQkSaveQbButton=0x7f090052;
        public static final int apRateLy=0x7f09005f;
        public static final int apSaveBtn=0x7f0900ac;
        public static final int apServiceNameText=0x7f090095;
        public static final int apTabBtn1=0x7f090097;
        public static final int apTabBtn2=0x7f090098;
        public static final int apTabBtn3=0x7f090099;
        public static final int apTabBtn4=0x7f09009a;
        public static final int apTabForm=0x7f09001c;
        public static final int apTradeInfoImgView=0x7f09000b;
        public static final int apTradeInfoView=0x7f09000a;
        public static final int apUinText=0x7f09005e;
        public static final int apVeryCodeBackBtn=0x7f0900a6;
        public static final int apVeryCodeEdit=0x7f0900a7;
        public static final int apVeryCodeImg=0x7f0900a8;
        public static final int apVeryCodeSureBtn=0x7f0900a9;
        public static final int ap_cftTabLayout=0x7f090053;
        public static final int ap_gameLayout=0x7f09005d;
        public static final int ap_pcTabLayout=0x7f09003b;
        public static final int ap_qcBuyGameBtn=0x7f09004a;
        public static final int ap_qcBuyNum=0x7f090043;
        public static final int ap_qcOpera1=0x7f090040;
        public static final int ap_qcOpera2=0x7f090041;
        public static final int ap_qcOpera3=0x7f090042;
        public static final int ap_qcOperator=0x7f09003f;
        public static final int ap_qcSerialNum=0x7f09003d;
        public static final int ap_qcSerialPwd=0x7f09003e;
        public static final int ap_qcUinText=0x7f09003c;
        public static final int ap_qkSaveQb=0x7f090051;
        public static final int ap_qkSaveQd=0x7f090050;
        public static final int ap_qkTabLayout=0x7f09004b;
        public static final int ap_zone=0x7f090065;
        public static final int ap_zone_layout=0x7f090064;
        public static final int apiOutput=0x7f0901c6;
        public static final int apiOutputLabel=0x7f0901c5;
        public static final int backButton=0x7f090074;
        public static final int backParentButton=0x7f090114;
        public static final int balanceText=0x7f090138;
        public static final int btnClose=0x7f0900e2;
        public static final int btnContactUs=0x7f0900e3;
        public static final int btnFaqBack=0x7f0900ea;
        public static final int btnFaqClose=0x7f0900e9;
        public static final int btnFaqContactUs=0x7f0900e4;
        public static final int btnTest=0x7f090002;
        public static final int btn_add_friend=0x7f090181;
        public static final int btn_check_autologin=0x7f0901a4;
        public static final int btn_check_bind_sinaweibo=0x7f09019a;
        public static final int btn_check_contact_permit=0x7f0901a8;
        public static final int btn_check_weibo_binded=0x7f0901a9;
        public static final int btn_display_rank=0x7f0901a6;
        public static final int btn_fixed_pay=0x7f09019f;
        public static final int btn_flow_test=0x7f0901ac;
        public static final int btn_get_authcode=0x7f0901a7;
        public static final int btn_get_contact_content=0x7f090198;
        public static final int btn_get_game_friend=0x7f09018d;
        public static final int btn_get_game_top=0x7f090195;
        public static final int btn_get_game_top_friend=0x7f090192;
        public static final int btn_get_rcmd_invitable=0x7f0901aa;
        public static final int btn_invite_friend_batch=0x7f090187;
        public static final int btn_invite_friend_by_sdk=0x7f0901a5;
        public static final int btn_landscape_game=0x7f090173;
        public static final int btn_landscape_game_test=0x7f090171;
        public static final int btn_login=0x7f0900f4;
        public static final int btn_login_bg_transparent=0x7f090177;
        public static final int btn_login_bg_transparent_force=0x7f090178;
        public static final int btn_login_force=0x7f090179;
        public static final int btn_login_show_switch=0x7f09017c;
        public static final int btn_login_silent=0x7f09017e;
        public static final int btn_login_silent_offline=0x7f09017d;
        public static final int btn_login_support_offline=0x7f09017a;
        public static final int btn_logout=0x7f0901a3;
        public static final int btn_modify_nickname=0x7f0901ab;
        public static final int btn_pay=0x7f090103;
        public static final int btn_portrait_game=0x7f090172;
        public static final int btn_portrait_game_test=0x7f090170;
        public static final int btn_query_sdk_info=0x7f090199;
        public static final int btn_sendChatMessage=0x7f09019d;
        public static final int btn_sendmessage=0x7f09019c;
        public static final int btn_sina_weibo_share=0x7f09019b;
        public static final int btn_switch_account=0x7f090180;
        public static final int btn_switch_account_bg_transparent=0x7f09017f;
        public static final int btn_switch_support_offline=0x7f09017b;
        public static final int btn_unfixed_pay=0x7f0901a1;
        public static final int btn_upload_score=0x7f09018a;
        public static final int btn_user_profile=0x7f0901a2;
        public static final int button1=0x7f0900af;
        public static final int button2=0x7f0900b0;
        public static final int button_access_token=0x7f090133;
        public static final int button_login=0x7f090132;
        public static final int categoryList=0x7f090122;
        public static final int channel=0x7f090175;
        public static final int close=0x7f0900b3;
        public static final int confirm=0x7f0900ba;
        public static final int connection_name=0x7f0900ae;
        public static final int connections_list=0x7f0900ef;
        public static final int costLayout=0x7f09002f;
        public static final int country=0x7f0900ab;
        public static final int country_name=0x7f0900aa;
        public static final int custom_service=0x7f0900dc;
        public static final int delete_post_button=0x7f0901c8;
        public static final int describleLabel=0x7f090121;
        public static final int edit_getcontact_count=0x7f090197;
        public static final int edit_getcontact_start=0x7f090196;
        public static final int edit_getgame_orderby=0x7f090194;
        public static final int edit_getgame_topnid=0x7f090193;
        public static final int edit_getgamefrient_count=0x7f09018c;
        public static final int edit_getgamefrient_orderby=0x7f090191;
        public static final int edit_getgamefrient_start=0x7f09018b;
        public static final int edit_getgamefrient_top_count=0x7f09018f;
        public static final int edit_getgamefrient_top_start=0x7f09018e;
        public static final int edit_getgamefrient_topnid=0x7f090190;
        public static final int edit_invite_phone=0x7f090182;
        public static final int edit_invite_qid=0x7f090183;
        public static final int edit_invite_sms=0x7f090184;
        public static final int edit_invite_weibo_id=0x7f090186;
        public static final int edit_invite_weibo_nick=0x7f090185;
        public static final int edit_score_topnid=0x7f090189;
        public static final int edit_sendmsg_addfield=0x7f0901b0;
        public static final int edit_sendmsg_content=0x7f0901ae;
        public static final int edit_sendmsg_qid=0x7f0901af;
        public static final int edit_shareweibo_content=0x7f0901b1;
        public static final int edit_shareweibo_content_pic=0x7f0901b2;
        public static final int edit_upload_score=0x7f090188;
        public static final int et_fixed_pay_token=0x7f09019e;
        public static final int et_unfixed_pay_token=0x7f0901a0;
        public static final int extended_permissions_list=0x7f09016c;
        public static final int facebook_login=0x7f0900df;
        public static final int facebook_main_list=0x7f0900e0;
        public static final int facebook_txt=0x7f0900de;
        public static final int facebook_user_pic=0x7f0900dd;
        public static final int faq_weblaoding=0x7f0900e6;
        public static final int fee_info_layout=0x7f0900b4;
        public static final int fee_tip=0x7f0900b9;
        public static final int fee_two_layout=0x7f0900c1;
        public static final int feedItem_btn=0x7f090120;
        public static final int feedback_text=0x7f09011a;
        public static final int fieldsAndConnectionsButton=0x7f090112;
        public static final int fields_checkbox=0x7f0900f0;
        public static final int fields_info=0x7f0900f1;
        public static final int fields_layout=0x7f0900ec;
        public static final int fields_list=0x7f0900ee;
        public static final int fqlOutput=0x7f090107;
        public static final int fqlquery=0x7f090104;
        public static final int friend_item=0x7f090108;
        public static final int friend_permissions_list=0x7f09016b;
        public static final int friends_list=0x7f09010c;
        public static final int game_name_text=0x7f0900b5;
        public static final int get_fields_button=0x7f0900ed;
        public static final int get_permissions_button=0x7f090169;
        public static final int goodsImageView=0x7f090076;
        public static final int goodsName=0x7f090077;
        public static final int goodsNumLayout=0x7f090079;
        public static final int goodsNumTextView=0x7f09007a;
        public static final int goodsNumberEditText=0x7f09007e;
        public static final int goodsPrice=0x7f090078;
        public static final int graphDomain=0x7f09010e;
        public static final int happyfish_gl_surfaceview=0x7f090117;
        public static final int icon_alipay=0x7f0900d4;
        public static final int icon_more=0x7f0900d8;
        public static final int icon_phone=0x7f0900d0;
        public static final int imageSplashing=0x7f090118;
        public static final int imageSplashingImg=0x7f090119;
        public static final int imageView1=0x7f0901b3;
        public static final int info=0x7f09010b;
        public static final int input=0x7f0900c4;
        public static final int inputId=0x7f09010f;
        public static final int item3=0x7f090023;
        public static final int itemChkImageInfo=0x7f090124;
        public static final int itemImgImageInfo=0x7f090123;
        public static final int jconnect_droid_attach=0x7f0901fe;
        public static final int jconnect_droid_attach_record_audio=0x7f0901ff;
        public static final int jconnect_droid_feedbackinbox_create_feedback=0x7f09011c;
        public static final int jconnect_droid_feedbackinbox_issuesummary=0x7f09011d;
        public static final int jconnect_droid_feedbackinbox_last_comment_ellipsis=0x7f09011e;
        public static final int jconnect_droid_feedbackinbox_refresh=0x7f0901fd;
        public static final int jconnect_droid_feedbackinbox_update_date=0x7f09011f;
        public static final int jconnect_droid_id_new_feedback_notification=0x7f090000;
        public static final int jconnect_droid_viewfeedback_contents=0x7f090129;
        public static final int jconnect_droid_viewfeedback_date=0x7f09012a;
        public static final int jconnect_droid_viewfeedback_reply_button=0x7f090128;
        public static final int jconnect_droid_viewfeedback_reply_text=0x7f090127;
        public static final int line=0x7f0900db;
        public static final int linearLayout=0x7f0901fc;
        public static final int linearLayout1=0x7f09012c;
        public static final int list_layout=0x7f0900ce;
        public static final int login_edit_account=0x7f09012e;
        public static final int login_edit_password=0x7f090131;
        public static final int login_ib_expend=0x7f09012f;
        public static final int login_result=0x7f090176;
        public static final int logo=0x7f0900b1;
        public static final int lvImageList=0x7f090125;
        public static final int main_api_item=0x7f09013b;
        public static final int meButton=0x7f090110;
        public static final int message=0x7f0901bd;
        public static final int metapsWebViewFooter=0x7f09015f;
        public static final int metaps_app_detail_layout=0x7f09013c;
        public static final int metaps_app_detail_progress=0x7f090141;
        public static final int metaps_app_icon=0x7f090153;
        public static final int metaps_app_list_detail_frame=0x7f090154;
        public static final int metaps_app_list_progress=0x7f090152;
        public static final int metaps_app_name=0x7f090145;
        public static final int metaps_app_price_label=0x7f090156;
        public static final int metaps_app_title=0x7f09015a;
        public static final int metaps_condition_frame=0x7f090155;
        public static final int metaps_currency=0x7f09014a;
        public static final int metaps_detail_container=0x7f09013f;
        public static final int metaps_detail_description_area=0x7f090143;
        public static final int metaps_detail_main_image=0x7f090142;
        public static final int metaps_detail_outer=0x7f09013d;
        public static final int metaps_detail_scroll=0x7f09013e;
        public static final int metaps_download_button=0x7f09014e;
        public static final int metaps_footer_area=0x7f09015e;
        public static final int metaps_icon_area=0x7f090140;
        public static final int metaps_intro=0x7f090151;
        public static final int metaps_introduction=0x7f09015c;
        public static final int metaps_introduction_area=0x7f09015b;
        public static final int metaps_name_frame=0x7f090144;
        public static final int metaps_outcome_condition=0x7f09014f;
        public static final int metaps_point=0x7f090149;
        public static final int metaps_point_area=0x7f090147;
        public static final int metaps_point_prefix=0x7f090148;
        public static final int metaps_real_currency=0x7f09014b;
        public static final int metaps_real_price=0x7f09014c;
        public static final int metaps_summary=0x7f090150;
        public static final int metaps_summary_area=0x7f09014d;
        public static final int metaps_titlebar_inner=0x7f090159;
        public static final int metaps_titlebar_outer=0x7f090158;
        public static final int metaps_wall_description=0x7f090146;
        public static final int metaps_wall_layout=0x7f090157;
        public static final int metaps_wall_list=0x7f09015d;
        public static final int minusButton=0x7f09007d;
        public static final int more_layout=0x7f0900d7;
        public static final int morepay=0x7f0900c0;
        public static final int name=0x7f09010a;
        public static final int notificationImage=0x7f090163;
        public static final int notificationPercent=0x7f090165;
        public static final int notificationProgress=0x7f090166;
        public static final int notificationTitle=0x7f090164;
        public static final int notification_content=0x7f090162;
        public static final int notification_icon=0x7f0901bb;
        public static final int notification_img=0x7f090161;
        public static final int number_cancel=0x7f0900c7;
        public static final int number_layout=0x7f0900c3;
        public static final int number_pay=0x7f0900c6;
        public static final int number_tip=0x7f0900c5;
        public static final int one_cancel=0x7f0900bd;
        public static final int one_confirm=0x7f0900bc;
        public static final int one_confirm_btn_layout=0x7f0900bb;
        public static final int other_pay_layout=0x7f0900be;
        public static final int output=0x7f090115;
        public static final int payNumberLayout=0x7f09007c;
        public static final int paycenterButton=0x7f090084;
        public static final int paygameWithZoneIdBtn=0x7f090135;
        public static final int paygameWithoutZoneIdBtn=0x7f090134;
        public static final int permission_checkbox=0x7f090167;
        public static final int permission_detail=0x7f090168;
        public static final int pgb_weblaoding=0x7f090003;
        public static final int photo_button=0x7f09011b;
        public static final int place_location=0x7f09016e;
        public static final int place_name=0x7f09016d;
        public static final int places_list=0x7f09016f;
        public static final int platformLogoView=0x7f0901b7;
        public static final int preview_view=0x7f090026;
        public static final int profile_pic=0x7f090109;
        public static final int progress=0x7f0900c9;
        public static final int progressBar1=0x7f0901b4;
        public static final int progress_layout=0x7f0900c8;
        public static final int progress_tip=0x7f0900ca;
        public static final int queryBalanceButton=0x7f090083;
        public static final int radioGrpSaveType=0x7f09004f;
        public static final int rebateLayout=0x7f09006e;
        public static final int rebateTips=0x7f09006f;
        public static final int refresh_button=0x7f0901c2;
        public static final int relativeLayout1=0x7f09012d;
        public static final int relativeLayout2=0x7f090130;
        public static final int result1=0x7f090139;
        public static final int result2=0x7f09013a;
        public static final int result_tip=0x7f0900cc;
        public static final int returnPrintBtn=0x7f090025;
        public static final int return_button=0x7f090126;
        public static final int return_game=0x7f0900cd;
        public static final int saveQbBtn=0x7f090136;
        public static final int scrollView1=0x7f0901b8;
        public static final int sdk_ver=0x7f090174;
        public static final int sendTime=0x7f0901bc;
        public static final int sms_layout=0x7f0900cf;
        public static final int submitButton=0x7f090085;
        public static final int submit_button=0x7f090105;
        public static final int tabHost=0x7f0900eb;
        public static final int tag_photo_button=0x7f0901ca;
        public static final int text1_alipay=0x7f0900d6;
        public static final int text1_more=0x7f0900da;
        public static final int text1_phone=0x7f0900d2;
        public static final int textDeleteButton=0x7f090111;
        public static final int textField=0x7f090116;
        public static final int textGameDeclaration=0x7f0901b6;
        public static final int textProgress=0x7f0901b5;
        public static final int textView1=0x7f090060;
        public static final int textView2=0x7f090063;
        public static final int textView3=0x7f0900e8;
        public static final int textViewDescription=0x7f0901ba;
        public static final int textViewTitle=0x7f0901b9;
        public static final int text_alipay=0x7f0900d5;
        public static final int text_more=0x7f0900d9;
        public static final int text_phone=0x7f0900d1;
        public static final int tip_label=0x7f0901c3;
        public static final int tip_layout=0x7f0900cb;
        public static final int tipsLayout=0x7f090081;
        public static final int tipsTextView=0x7f090082;
        public static final int title=0x7f0900b2;
        public static final int tokenEdit=0x7f0901bf;
        public static final int tokenExpiresEdit=0x7f0901c1;
        public static final int tokenExpiresLabel=0x7f0901c0;
        public static final int tokenLabel=0x7f0901be;
        public static final int tools_desc_text=0x7f0900b8;
        public static final int tools_name_text=0x7f0900b6;
        public static final int tools_price_text=0x7f0900b7;
        public static final int topLayout=0x7f090075;
        public static final int try_result=0x7f0901ad;
        public static final int tv1=0x7f0901e2;
        public static final int tv2=0x7f0901e3;
        public static final int tvEmai=0x7f09012b;
        public static final int two_tip=0x7f0900c2;
        public static final int txtResult=0x7f090028;
        public static final int uploadedPhoto=0x7f0901cb;
        public static final int usefulTip=0x7f0901c4;
        public static final int userUinText=0x7f09007b;
        public static final int user_permissions_list=0x7f09016a;
        public static final int value_access_token=0x7f0900f5;
        public static final int value_amount=0x7f0900f8;
        public static final int value_app_channel=0x7f0900f3;
        public static final int value_app_ext_1=0x7f090100;
        public static final int value_app_ext_2=0x7f090101;
        public static final int value_app_key=0x7f0900f2;
        public static final int value_app_name=0x7f0900fd;
        public static final int value_app_order_id=0x7f090102;
        public static final int value_app_user_id=0x7f0900ff;
        public static final int value_app_user_name=0x7f0900fe;
        public static final int value_exchange_rate=0x7f0900f9;
        public static final int value_notify_uri=0x7f0900fc;
        public static final int value_private_key=0x7f0900f7;
        public static final int value_product_id=0x7f0900fb;
        public static final int value_product_name=0x7f0900fa;
        public static final int value_qihoo_user_id=0x7f0900f6;
        public static final int viewColor=0x7f0900e5;
        public static final int viewURLButton=0x7f090113;
        public static final int view_photo_button=0x7f0901c9;
        public static final int view_post_button=0x7f0901c7;
        public static final int viewfinder_view=0x7f090027;
        public static final int webViewAD=0x7f090001;
        public static final int webViewFAQ=0x7f0900e1;
        public static final int webViewFaq=0x7f0900e7;
        public static final int webView_wv=0x7f090160;
        public static final int xlistview_footer_content=0x7f090038;
        public static final int xlistview_footer_hint_textview=0x7f09003a;
        public static final int xlistview_footer_progressbar=0x7f090039;
        public static final int zsht_authcodeLayout=0x7f0901f4;
        public static final int zsht_bankcardLinearLayout=0x7f0901cf;
        public static final int zsht_bankcard_name_Layout=0x7f0901d7;
        public static final int zsht_bankcard_password_Layout=0x7f0901dd;
        public static final int zsht_bankcard_security_code_Layout=0x7f0901db;
        public static final int zsht_bankcard_validity_Layout=0x7f0901d9;
        public static final int zsht_bt_checkout_counter_pay_confirm=0x7f0901e0;
        public static final int zsht_bt_item=0x7f0901e8;
        public static final int zsht_bt_success=0x7f0901eb;
        public static final int zsht_bt_user_message_confirm=0x7f0901fb;
        public static final int zsht_bt_user_message_getAuthCode=0x7f0901f5;
        public static final int zsht_cb_bankcard_agreement=0x7f0901f9;
        public static final int zsht_cb_nextAuth=0x7f0901df;
        public static final int zsht_credit_pointout_Layout=0x7f0901e1;
        public static final int zsht_ed_checkout_counter_bankcard_password=0x7f0901de;
        public static final int zsht_ed_user_message_IDnumber=0x7f0901f1;
        public static final int zsht_ed_user_message_authCode=0x7f0901f7;
        public static final int zsht_ed_user_message_bankcard_card_number=0x7f0901f0;
        public static final int zsht_ed_user_message_phone_number=0x7f0901f3;
        public static final int zsht_ed_user_message_realName=0x7f0901f2;
        public static final int zsht_fram_title=0x7f0901cc;
        public static final int zsht_gv_keyboard=0x7f0901e7;
        public static final int zsht_keyboardLayout=0x7f0901e4;
        public static final int zsht_layout_agreement=0x7f0901f8;
        public static final int zsht_linearLayout=0x7f0901d1;
        public static final int zsht_loading_process_dialog_progressBar=0x7f0901e9;
        public static final int zsht_popViewLinearLayout=0x7f0901e5;
        public static final int zsht_scrollViewLayout=0x7f0901d0;
        public static final int zsht_tv_VIP_message=0x7f0901ec;
        public static final int zsht_tv_bankcard_agreement=0x7f0901fa;
        public static final int zsht_tv_bankcard_agreement_back=0x7f0901cd;
        public static final int zsht_tv_bankcard_agreement_text=0x7f0901ce;
        public static final int zsht_tv_checkout_counter_bank=0x7f0901d5;
        public static final int zsht_tv_checkout_counter_bankcard_back=0x7f0901d2;
        public static final int zsht_tv_checkout_counter_bankcard_name=0x7f0901d8;
        public static final int zsht_tv_checkout_counter_bankcard_number=0x7f0901d6;
        public static final int zsht_tv_checkout_counter_bankcard_orderAmt=0x7f0901d4;
        public static final int zsht_tv_checkout_counter_bankcard_orderInfo=0x7f0901d3;
        public static final int zsht_tv_checkout_counter_bankcard_security_code=0x7f0901dc;
        public static final int zsht_tv_checkout_counter_bankcard_validity=0x7f0901da;
        public static final int zsht_tv_pay_orderAmt=0x7f0901ef;
        public static final int zsht_tv_pay_orderInfo=0x7f0901ee;
        public static final int zsht_tv_success_pointout=0x7f0901ea;
        public static final int zsht_tv_title=0x7f0901e6;
        public static final int zsht_tv_user_message_authCode=0x7f0901f6;
        public static final int zsht_tv_user_message_back=0x7f0901ed;
    }
    public static final class integer {
        public static final int DCSendInterval=0x7f0b0000;
        /**Interval specified in minutes between remote notification polling intervals. 
         */
        public static final int RemoteNotificationIntervalMinutes=0x7f0b0001;
        /**Interval between config checks for Resource Location:
         */
        public static final int ResourceLocationConfigCheckInterval=0x7f0b0002;
    }
    public static final class layout {
        public static final int announcement=0x7f030000;
        public static final int ap_acc=0x7f030001;
        public static final int ap_acc_balance=0x7f030002;
        public static final int ap_acc_detail_qdqb=0x7f030003;
        public static final int ap_acc_detail_qdqb_item=0x7f030004;
        public static final int ap_codescan=0x7f030005;
        public static final int ap_common_account_pwd=0x7f030006;
        public static final int ap_common_web=0x7f030007;
        public static final int ap_listview_footer=0x7f030008;
        public static final int ap_paycenter_phonecard=0x7f030009;
        public static final int ap_paycenter_qqcard=0x7f03000a;
        public static final int ap_paycenter_tenpay=0x7f03000b;
        public static final int ap_paygame=0x7f03000c;
        public static final int ap_paygame_account=0x7f03000d;
        public static final int ap_paygame_account_amt=0x7f03000e;
        public static final int ap_paygame_phonecard=0x7f03000f;
        public static final int ap_paygame_tab_cft=0x7f030010;
        public static final int ap_paygame_tab_phonecard=0x7f030011;
        public static final int ap_paygame_tab_qd=0x7f030012;
        public static final int ap_paygame_tenpay=0x7f030013;
        public static final int ap_paygame_tenpay_amt=0x7f030014;
        public static final int ap_paygame_unchange=0x7f030015;
        public static final int ap_paygoods=0x7f030016;
        public static final int ap_payqd_cft_msg=0x7f030017;
        public static final int ap_payqd_cft_web=0x7f030018;
        public static final int ap_payqd_pay_center_web=0x7f030019;
        public static final int ap_payqd_tab_cft=0x7f03001a;
        public static final int ap_payqd_tab_phone=0x7f03001b;
        public static final int ap_payqd_tab_phone_step2=0x7f03001c;
        public static final int ap_payqd_tab_phone_step3=0x7f03001d;
        public static final int ap_payqd_tab_phonecard=0x7f03001e;
        public static final int ap_payqd_tab_qqcard=0x7f03001f;
        public static final int ap_pwd=0x7f030020;
        public static final int ap_tabhost_bar=0x7f030021;
        public static final int ap_tabhost_bar_game=0x7f030022;
        public static final int ap_usercenter=0x7f030023;
        public static final int ap_usercenter_account_detail=0x7f030024;
        public static final int ap_usercenter_account_list=0x7f030025;
        public static final int ap_usercenter_account_list_item=0x7f030026;
        public static final int ap_usercenter_balance=0x7f030027;
        public static final int ap_verify_code=0x7f030028;
        public static final int ap_wheel_country_layout=0x7f030029;
        public static final int ap_wheel_layout=0x7f03002a;
        public static final int cities_layout=0x7f03002b;
        public static final int connection_item=0x7f03002c;
        public static final int contact_us=0x7f03002d;
        public static final int country_layout=0x7f03002e;
        public static final int egame_sdk_fee_layout=0x7f03002f;
        public static final int facebook_view=0x7f030030;
        public static final int faq=0x7f030031;
        public static final int faq_dialog=0x7f030032;
        public static final int fields_connections_list=0x7f030033;
        public static final int fields_item=0x7f030034;
        public static final int flow_test_login_activity=0x7f030035;
        public static final int flow_test_pay_activity=0x7f030036;
        public static final int fortumo_inapp_purchase=0x7f030037;
        public static final int fql_query=0x7f030038;
        public static final int friend_item=0x7f030039;
        public static final int friends_list=0x7f03003a;
        public static final int graph_explorer=0x7f03003b;
        public static final int helloworld_demo=0x7f03003c;
        public static final int image_splashing=0x7f03003d;
        public static final int jconnect_droid_feedback=0x7f03003e;
        public static final int jconnect_droid_feedback_inbox=0x7f03003f;
        public static final int jconnect_droid_feedback_list_item=0x7f030040;
        public static final int jconnect_droid_feedcategory_item=0x7f030041;
        public static final int jconnect_droid_selectfeedcategory=0x7f030042;
        public static final int jconnect_droid_sendphoto_item=0x7f030043;
        public static final int jconnect_droid_sendphotos=0x7f030044;
        public static final int jconnect_droid_view_feedback=0x7f030045;
        public static final int jconnect_droid_view_feedback_list_item=0x7f030046;
        public static final int mail_send=0x7f030047;
        public static final int main=0x7f030048;
        public static final int main1=0x7f030049;
        public static final int main_list_item=0x7f03004a;
        public static final int metaps_detail=0x7f03004b;
        public static final int metaps_row=0x7f03004c;
        public static final int metaps_wall=0x7f03004d;
        public static final int my_webview_activity=0x7f03004e;
        public static final int notification_message_pic=0x7f03004f;
        public static final int notification_view_sample=0x7f030050;
        public static final int permission_item=0x7f030051;
        public static final int permissions_list=0x7f030052;
        public static final int place_item=0x7f030053;
        public static final int places_list=0x7f030054;
        public static final int sdk_main_activity=0x7f030055;
        public static final int sdk_user_activity=0x7f030056;
        public static final int sdk_welcome_activity=0x7f030057;
        public static final int send_msg_dlg_layout=0x7f030058;
        public static final int share_weibo_layout=0x7f030059;
        public static final int splashing=0x7f03005a;
        public static final int startup_announcement=0x7f03005b;
        public static final int status_bar_latest_event_content_custem=0x7f03005c;
        public static final int token_refresh=0x7f03005d;
        public static final int update_post_response=0x7f03005e;
        public static final int upload_photo_response=0x7f03005f;
        public static final int zsht_bankcard_agreement=0x7f030060;
        public static final int zsht_bankcard_pay=0x7f030061;
        public static final int zsht_griditems=0x7f030062;
        public static final int zsht_loading_process_dialog_anim=0x7f030063;
        public static final int zsht_success_page=0x7f030064;
        public static final int zsht_user_message=0x7f030065;
    }
    public static final class menu {
        public static final int jconnect_feedback_inbox_menu=0x7f0c0000;
        public static final int jconnect_feedback_mainmenu=0x7f0c0001;
    }
    public static final class raw {
        public static final int androidpn=0x7f050000;
        public static final int opening_sound=0x7f050001;
    }
    public static final class string {
        public static final int AnnounceUrl=0x7f0600c6;
        /**AppID string constant
         */
        public static final int AppID=0x7f0600b8;
        /**AppKey string constant resource
         */
        public static final int AppKey=0x7f0600b9;
        /** CI Service URL 
         */
        public static final int CIServiceUrl=0x7f0600bc;
        /** DC Server Host
         */
        public static final int DCServerHost=0x7f0600bd;
        public static final int ErrorTrackUrl=0x7f0600b7;
        public static final int FacebookGroups=0x7f0600c5;
        public static final int Graph_FQL_msg_facebook=0x7f0600e8;
        public static final int Graph_FQL_title_facebook=0x7f0600e7;
        public static final int HeDcLogUploadURL=0x7f0600c7;
        public static final int PaypalGetOrderInfoHost=0x7f0600c1;
        /** Paypal Host
         */
        public static final int PaypalHost=0x7f0600c0;
        public static final int PlatformChannel=0x7f0600c4;
        public static final int RemoteNotificationEmptyString=0x7f0600bf;
        public static final int RemoteNotificationServer=0x7f0600be;
        /** Resource Location URL
         */
        public static final int ResourceLocationConfigUpdateUrlFormat=0x7f0600c2;
        public static final int ServerHost=0x7f0600ba;
        public static final int ServerHost2=0x7f0600bb;
        public static final int __=0x7f060059;
        public static final int access_token=0x7f060016;
        public static final int access_token_expires_label_facebook=0x7f060114;
        public static final int access_token_facebook=0x7f0600d6;
        public static final int access_token_label_facebook=0x7f060113;
        public static final int add_frient=0x7f06004b;
        public static final int addfrientbnttxt=0x7f060056;
        public static final int amount=0x7f06001a;
        public static final int android_updates_des1=0x7f060155;
        public static final int android_updates_download=0x7f060157;
        public static final int android_updates_start_download=0x7f060156;
        public static final int android_updates_title1=0x7f060154;
        public static final int anti_addiction_query=0x7f060039;
        public static final int anti_addiction_query_exception=0x7f06003d;
        public static final int anti_addiction_query_result_0=0x7f06003a;
        public static final int anti_addiction_query_result_1=0x7f06003b;
        public static final int anti_addiction_query_result_2=0x7f06003c;
        public static final int api_response_facebook=0x7f0600de;
        public static final int app_action_facebook=0x7f0600ce;
        public static final int app_desc_facebook=0x7f0600cd;
        public static final int app_ext_1=0x7f060022;
        public static final int app_ext_2=0x7f060023;
        public static final int app_key=0x7f060018;
        public static final int app_name=0x7f060000;
        public static final int app_order_id=0x7f060024;
        public static final int app_user_icon_facebook=0x7f0600cc;
        public static final int app_user_id=0x7f06001e;
        public static final int app_user_name=0x7f06001d;
        public static final int back_from_pay=0x7f060032;
        public static final int back_parent_facebook=0x7f060102;
        public static final int bbs=0x7f060043;
        public static final int bbs_label=0x7f060042;
        public static final int bind_phone_number_btntxt=0x7f060062;
        public static final int bind_phone_number_txt=0x7f060063;
        public static final int bind_sina_weibo_btntxt=0x7f060058;
        public static final int bind_sina_weibo_txt=0x7f060057;
        public static final int button_cancel=0x7f060138;
        public static final int button_contact_us=0x7f060132;
        public static final int button_continue=0x7f06013d;
        public static final int button_download=0x7f06013c;
        public static final int button_no=0x7f060131;
        public static final int button_quit=0x7f060139;
        public static final int button_retry=0x7f06013b;
        public static final int button_yes=0x7f060130;
        public static final int can_post_on_wall_facebook=0x7f0600ea;
        public static final int can_post_on_wall_title_facebook=0x7f0600e9;
        public static final int cancel_facebook=0x7f06011f;
        public static final int cancel_query=0x7f06013f;
        public static final int channel=0x7f060006;
        public static final int check_in_at_facebook=0x7f060107;
        public static final int check_in_title_facebook=0x7f060100;
        public static final int checkin_facebook=0x7f0600f3;
        public static final int click_go=0x7f060004;
        public static final int client_id=0x7f060014;
        public static final int connections_facebook=0x7f0600f2;
        public static final int crash_dialog_comment_prompt=0x7f06012b;
        public static final int crash_dialog_ok_toast=0x7f06012c;
        public static final int crash_dialog_text=0x7f06012a;
        public static final int crash_dialog_title=0x7f060129;
        public static final int crash_notif_text=0x7f060128;
        public static final int crash_notif_ticker_text=0x7f060126;
        public static final int crash_notif_title=0x7f060127;
        public static final int crash_toast_text=0x7f060125;
        public static final int current_location_button_facebook=0x7f0600fb;
        public static final int data_loading=0x7f06013a;
        public static final int data_loading_=0x7f060135;
        public static final int delete_facebook=0x7f0600d3;
        public static final int delete_post_facebook=0x7f0600e1;
        public static final int demo_app_name=0x7f060001;
        public static final int demo_pay_app_ext1=0x7f060029;
        public static final int demo_pay_app_ext2=0x7f06002a;
        public static final int demo_pay_app_name=0x7f060026;
        public static final int demo_pay_app_user_name=0x7f060027;
        public static final int demo_pay_product_name=0x7f060028;
        public static final int download_tips=0x7f060147;
        public static final int downloading_text=0x7f060141;
        public static final int enable_gps_facebook=0x7f06010c;
        public static final int enable_gps_title_facebook=0x7f06010b;
        public static final int enter_safe_env_failed=0x7f060033;
        public static final int entering_safe_pay=0x7f060034;
        public static final int env_self_check=0x7f06003e;
        public static final int error_facebook=0x7f060117;
        public static final int exception_facebook=0x7f0600dd;
        public static final int exchange_rate=0x7f06001b;
        public static final int explorer_message_facebook=0x7f0600fd;
        public static final int extended_facebook=0x7f0600f4;
        public static final int extract_tips1=0x7f060144;
        public static final int extract_tips2=0x7f060145;
        public static final int extract_tips3=0x7f060146;
        public static final int facebook_error_facebook=0x7f060118;
        public static final int faq_tips_0=0x7f060159;
        public static final int faq_tips_1=0x7f06015a;
        public static final int faq_tips_2=0x7f06015b;
        public static final int fetching_current_permissions_facebook=0x7f0600fc;
        public static final int fetching_location_facebook=0x7f060106;
        public static final int fields_and_connections_facebook=0x7f060103;
        public static final int fields_facebook=0x7f0600f1;
        public static final int flow_test=0x7f060013;
        public static final int fql_button_facebook=0x7f0600e4;
        public static final int fqlquery_facebook=0x7f06010a;
        public static final int friend_facebook=0x7f060121;
        public static final int g_class_name=0x7f0600c8;
        public static final int gallery_button_facebook=0x7f0600f7;
        public static final int gallery_remote_msg_facebook=0x7f0600f6;
        public static final int gallery_remote_title_facebook=0x7f0600f5;
        public static final int game_declaration=0x7f060158;
        public static final int game_exit_cancel=0x7f06004a;
        public static final int game_exit_msg=0x7f060048;
        public static final int game_exit_ok=0x7f060049;
        public static final int game_exit_title=0x7f060047;
        public static final int gc_recharge_type_alipay=0x7f0600cb;
        public static final int gc_recharge_type_card=0x7f0600c9;
        public static final int gc_recharge_type_card_free=0x7f0600ca;
        public static final int get_code_fail=0x7f06002f;
        public static final int get_contact_content=0x7f060053;
        public static final int get_default_or_new_location_facebook=0x7f0600fa;
        public static final int get_fields_facebook=0x7f0600f0;
        public static final int get_frient=0x7f06004c;
        public static final int get_game_friend=0x7f060051;
        public static final int get_game_friend_btntxt=0x7f060052;
        public static final int get_game_top_100=0x7f06005f;
        public static final int get_game_top_btntxt=0x7f060061;
        public static final int get_game_top_friend=0x7f06005e;
        public static final int get_game_top_friend_btntxt=0x7f060060;
        public static final int get_info=0x7f060041;
        public static final int get_location_facebook=0x7f0600f9;
        public static final int get_out_sdk_info=0x7f060040;
        public static final int get_permissions_facebook=0x7f0600d5;
        public static final int get_sinaweibo_rf_btntxt=0x7f06005b;
        public static final int get_token_fail=0x7f060030;
        public static final int get_token_message=0x7f06002c;
        public static final int get_token_title=0x7f06002b;
        public static final int get_user_fail=0x7f060031;
        public static final int get_user_message=0x7f06002e;
        public static final int get_user_title=0x7f06002d;
        public static final int gps_settings_facebook=0x7f06010d;
        public static final int graph_button_facebook=0x7f0600e3;
        public static final int graph_domain_facebook=0x7f0600d7;
        public static final int gspnotification=0x7f060153;
        public static final int hide_photo_facebook=0x7f06011b;
        public static final int invate_friend_batch=0x7f060054;
        public static final int invite_friend=0x7f06004d;
        public static final int invite_friend_btntxt=0x7f06004e;
        public static final int io_exception=0x7f060044;
        public static final int jconnect_droid_ImageDesc=0x7f060092;
        public static final int jconnect_droid_app_name=0x7f06008c;
        public static final int jconnect_droid_attach=0x7f0600a4;
        public static final int jconnect_droid_audio=0x7f0600a6;
        public static final int jconnect_droid_cancel_recording=0x7f0600a9;
        public static final int jconnect_droid_config_api_key=0x7f06008a;
        public static final int jconnect_droid_config_project=0x7f060089;
        public static final int jconnect_droid_config_server_url=0x7f060088;
        public static final int jconnect_droid_content_tips1=0x7f0600ad;
        public static final int jconnect_droid_content_tips2=0x7f0600ae;
        public static final int jconnect_droid_create_feedback=0x7f06008d;
        public static final int jconnect_droid_create_feedback_desc=0x7f06008e;
        public static final int jconnect_droid_fc=0x7f0600ac;
        public static final int jconnect_droid_feedback_available=0x7f0600af;
        public static final int jconnect_droid_feedback_inbox=0x7f06008f;
        public static final int jconnect_droid_feedback_placeholder=0x7f060094;
        public static final int jconnect_droid_feedback_retrieving_failed=0x7f06009d;
        public static final int jconnect_droid_feedback_sending_failed=0x7f06009a;
        public static final int jconnect_droid_feedback_sent=0x7f060099;
        public static final int jconnect_droid_finish_recording=0x7f0600a8;
        public static final int jconnect_droid_image=0x7f0600a5;
        public static final int jconnect_droid_me=0x7f0600a3;
        public static final int jconnect_droid_no_config_property=0x7f060096;
        public static final int jconnect_droid_no_response=0x7f06009f;
        public static final int jconnect_droid_photo=0x7f0600a1;
        public static final int jconnect_droid_photo_over_failed=0x7f06009e;
        public static final int jconnect_droid_record_feedback=0x7f0600a7;
        public static final int jconnect_droid_recording_failed=0x7f0600aa;
        public static final int jconnect_droid_refreshing_feedback=0x7f060098;
        public static final int jconnect_droid_reply_placeholder=0x7f060095;
        public static final int jconnect_droid_reply_sending_failed=0x7f06009c;
        public static final int jconnect_droid_reply_sent=0x7f06009b;
        public static final int jconnect_droid_returnSendFeed=0x7f060091;
        public static final int jconnect_droid_send=0x7f0600a0;
        public static final int jconnect_droid_send_over_limitword=0x7f060093;
        public static final int jconnect_droid_sending_feedback=0x7f060097;
        public static final int jconnect_droid_sendphoto=0x7f060090;
        public static final int jconnect_droid_sent=0x7f0600a2;
        public static final int jconnect_droid_updating_feedback_inbox=0x7f0600ab;
        public static final int kakao_share_fail_txt=0x7f06012d;
        public static final int kakao_share_success_txt=0x7f06012e;
        public static final int label_output_facebook=0x7f0600d8;
        public static final int landscape_game_entrance=0x7f060003;
        public static final int load_tips=0x7f060148;
        public static final int login=0x7f06000d;
        public static final int login_bg_transparent=0x7f06000a;
        public static final int login_bg_transparent_force=0x7f06000c;
        public static final int login_bg_visible=0x7f060009;
        public static final int login_bg_visible_force=0x7f06000b;
        public static final int mandatory_retry_query=0x7f060143;
        public static final int mandatory_tips=0x7f060140;
        public static final int metapsLabelAppFree=0x7f06014c;
        public static final int metapsLabelGoMarket=0x7f06014a;
        public static final int metapsLabelInstalled=0x7f06014b;
        public static final int metapsLabelOptionConfirm=0x7f06014f;
        public static final int metapsLabelOptionFinish=0x7f060150;
        public static final int metapsLabelRealCurrency=0x7f06014d;
        public static final int metapsMessageNetworkError=0x7f060151;
        public static final int metapsMessageServerError=0x7f060152;
        public static final int metapsOfferWallExplanation=0x7f06014e;
        public static final int nearby_places_facebook=0x7f0600fe;
        public static final int no_facebook=0x7f06011e;
        public static final int no_login_facebook=0x7f0600d4;
        public static final int notify_uri=0x7f060021;
        public static final int ok_facebook=0x7f0600eb;
        public static final int pay=0x7f060025;
        public static final int pay_back_msg=0x7f060133;
        public static final int pay_back_title=0x7f060134;
        public static final int pay_test_app_name=0x7f06001c;
        public static final int permission_detail_facebook=0x7f060105;
        public static final int permission_source_tag_facebook=0x7f0600e6;
        public static final int permissions_facebook=0x7f060101;
        public static final int permissions_request_facebook=0x7f060104;
        public static final int photo_tip_facebook=0x7f060109;
        public static final int please_wait_facebook=0x7f060119;
        public static final int portrait_game_entrance=0x7f060002;
        public static final int post=0x7f0600d2;
        public static final int post_on_wall_facebook=0x7f0600ed;
        public static final int post_on_wall_title_facebook=0x7f0600ec;
        public static final int post_tip_facebook=0x7f060108;
        public static final int private_key=0x7f060019;
        public static final int product_id=0x7f060020;
        public static final int product_name=0x7f06001f;
        public static final int qihoo_user_id=0x7f060017;
        public static final int question_des1=0x7f0600b1;
        public static final int question_des20=0x7f0600b3;
        public static final int question_des21=0x7f0600b5;
        public static final int question_des3=0x7f0600b4;
        public static final int question_des5=0x7f0600b2;
        public static final int question_des6=0x7f0600b6;
        public static final int question_des8=0x7f0600b0;
        public static final int quit=0x7f060012;
        public static final int quit_game=0x7f060011;
        public static final int real_name_reg=0x7f060036;
        public static final int real_name_reg_bg_transparent_tip=0x7f060037;
        public static final int real_name_reg_bg_visible_tip=0x7f060038;
        public static final int real_name_reg_tip=0x7f060035;
        public static final int refresh_button_facebook=0x7f06010f;
        public static final int refresh_button_pending_facebook=0x7f060110;
        public static final int refresh_token_binding_error_facebook=0x7f060112;
        public static final int refresh_token_tip_facebook=0x7f060111;
        public static final int refresh_token_title_facebook=0x7f06010e;
        public static final int remote_button_facebook=0x7f0600f8;
        public static final int request_facebook=0x7f0600d0;
        public static final int request_message_facebook=0x7f0600cf;
        public static final int res_diag_title=0x7f06013e;
        public static final int reset_facebook=0x7f0600ef;
        public static final int resloc_download_query=0x7f060136;
        public static final int resloc_download_query2=0x7f060137;
        public static final int response_type=0x7f060015;
        public static final int restart_tips=0x7f060149;
        public static final int retry_query=0x7f060142;
        public static final int save_facebook=0x7f0600ee;
        public static final int sdk_ver=0x7f060005;
        public static final int self_check=0x7f06003f;
        public static final int show_metadata_facebook=0x7f0600d9;
        public static final int show_picture_facebook=0x7f0600da;
        public static final int sina_weibo_share_txt=0x7f06005c;
        public static final int source_code_facebook=0x7f0600e2;
        public static final int source_tag_facebook=0x7f0600e5;
        public static final int ssl_exception=0x7f060046;
        public static final int str_EmailAddress=0x7f060124;
        public static final int str_feedback=0x7f060122;
        public static final int str_inbox=0x7f060123;
        public static final int str_query_send_crashlog=0x7f06012f;
        public static final int strget=0x7f060055;
        public static final int submit_facebook=0x7f060115;
        /** Supported Resolutions
         */
        public static final int supportResolutions=0x7f0600c3;
        public static final int switch_account=0x7f060010;
        public static final int switch_account_bg_transparent=0x7f06000f;
        public static final int switch_account_bg_visible=0x7f06000e;
        public static final int tag_photo_facebook=0x7f06011c;
        public static final int target_url_facebook=0x7f0600dc;
        public static final int tile_app_name=0x7f06008b;
        public static final int time_out_exception=0x7f060045;
        public static final int times_square_button_facebook=0x7f0600ff;
        public static final int tip_label_facebook=0x7f060116;
        public static final int uninitiated=0x7f060007;
        public static final int unlogin=0x7f060008;
        public static final int upload_facebook=0x7f0600d1;
        public static final int upload_score=0x7f06004f;
        public static final int upload_score_btntxt=0x7f060050;
        public static final int user_facebook=0x7f060120;
        public static final int view_photo_facebook=0x7f06011a;
        public static final int view_post_facebook=0x7f0600e0;
        public static final int view_source_facebook=0x7f0600df;
        public static final int view_url_facebook=0x7f0600db;
        public static final int weibo_nick_name=0x7f060064;
        public static final int weibo_share_btntxt=0x7f06005d;
        public static final int yaoqing=0x7f06005a;
        public static final int yes_facebook=0x7f06011d;
        public static final int zsht_360pay=0x7f060068;
        public static final int zsht_agreement=0x7f060087;
        public static final int zsht_agreement_title=0x7f06006d;
        public static final int zsht_authcode=0x7f060077;
        public static final int zsht_authcode_six=0x7f060078;
        public static final int zsht_back=0x7f06006b;
        public static final int zsht_bankcard_message_input=0x7f060079;
        public static final int zsht_bankcard_number_input=0x7f06007b;
        public static final int zsht_bt_get_authcode=0x7f06006c;
        public static final int zsht_checkout_counter=0x7f06006a;
        public static final int zsht_credit_pointout_text=0x7f060083;
        public static final int zsht_hint_bankcard_number=0x7f06007a;
        public static final int zsht_hint_id_number_input=0x7f06006e;
        public static final int zsht_hint_security_code=0x7f060080;
        public static final int zsht_hint_validity=0x7f06007f;
        public static final int zsht_id_number=0x7f06006f;
        public static final int zsht_not_send_authcode=0x7f060085;
        public static final int zsht_ok=0x7f060067;
        public static final int zsht_password_safe_keyboard=0x7f060069;
        public static final int zsht_pay_back=0x7f060066;
        public static final int zsht_pay_bankcard_number=0x7f06007c;
        public static final int zsht_pay_cancel=0x7f060065;
        public static final int zsht_pay_password=0x7f06007e;
        public static final int zsht_pay_password_six=0x7f06007d;
        public static final int zsht_phone_input=0x7f060076;
        public static final int zsht_phone_number_xml=0x7f060075;
        public static final int zsht_pointout_title=0x7f060081;
        public static final int zsht_read_agree=0x7f060084;
        public static final int zsht_real_name=0x7f060070;
        public static final int zsht_real_name_input=0x7f060071;
        public static final int zsht_security_code=0x7f060074;
        public static final int zsht_support_banks=0x7f060086;
        public static final int zsht_user_name=0x7f060072;
        public static final int zsht_usermessage_pointout_text=0x7f060082;
        public static final int zsht_validity=0x7f060073;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int Theme_Dialog_Custom=0x7f07002b;
        public static final int demo_btn=0x7f070004;
        public static final int demo_layout=0x7f070003;
        public static final int dialogAct=0x7f07001c;
        public static final int dialogWindowAnim=0x7f07002a;
        public static final int flow_test_pay_border_layout=0x7f070006;
        public static final int flow_test_pay_edittext=0x7f070008;
        public static final int flow_test_pay_layout=0x7f070005;
        public static final int flow_test_pay_textview=0x7f070007;
        public static final int jconnect=0x7f07001d;
        public static final int jconnect_droid=0x7f07001e;
        public static final int jconnect_droid_style=0x7f07001f;
        public static final int jconnect_droid_style_divider=0x7f070025;
        public static final int jconnect_droid_style_header_item=0x7f070024;
        public static final int jconnect_droid_style_input_container=0x7f070022;
        public static final int jconnect_droid_style_light_divider=0x7f070027;
        public static final int jconnect_droid_style_main=0x7f070020;
        public static final int jconnect_droid_style_main_font=0x7f070028;
        public static final int jconnect_droid_style_message_item=0x7f070023;
        public static final int jconnect_droid_style_padded_divider_container=0x7f070026;
        public static final int jconnect_droid_style_secondary=0x7f070021;
        public static final int jconnect_droid_style_secondary_font=0x7f070029;
        public static final int progressDialog=0x7f070002;
        public static final int zsht_BackgroundScrollViewStyle=0x7f070009;
        public static final int zsht_ConfirmButtonStyle=0x7f07001b;
        public static final int zsht_InputEditTextStyle=0x7f07001a;
        public static final int zsht_InputLayoutStyle=0x7f070018;
        public static final int zsht_InputTitleStyle=0x7f070019;
        public static final int zsht_InvisibleLineStyle=0x7f070011;
        public static final int zsht_OrderAmtTextViewStyle=0x7f070017;
        public static final int zsht_OrderInfoLineStyle=0x7f070016;
        public static final int zsht_OrderInfoTextViewStyle=0x7f070015;
        public static final int zsht_OrderLayoutStyle=0x7f070014;
        public static final int zsht_OutmostLinearLayoutStyle=0x7f07000a;
        public static final int zsht_TitleBackButtonStyle=0x7f07000b;
        public static final int zsht_TitleBackgroundStyle=0x7f070010;
        public static final int zsht_TitleFramLayoutStyle=0x7f070013;
        public static final int zsht_TitleImageStyle=0x7f07000d;
        public static final int zsht_TitleLayoutStyle=0x7f070012;
        public static final int zsht_TitleStyle=0x7f07000f;
        public static final int zsht_TitleTextStyle=0x7f07000c;
        public static final int zsht_TitleTextViewStyle=0x7f07000e;
    }
}
