package com.atlassian.jconnect.droid;

public final class R {
    private R() {}
    
    public static final class color {
        private color() {}
        
        public static final int jconnect_droid_color_atlassian_blue = 2130968632;
        
        public static final int jconnect_droid_color_lavender = 2130968633;
    }
    
    public static final class drawable {
        private drawable() {}
        
        public static final int bkcolor = 2131099827;
        
        public static final int boxframe = 2131099829;
        
        public static final int icon = 2131099900;
        
        public static final int icon_capture = 2131099901;
        
        public static final int ic_menu_refresh = 2131099898;
        
        public static final int jconnect_droid_ic_audio = 2131099903;
        
        public static final int jconnect_droid_ic_gallery = 2131099904;
        
        public static final int jconnect_droid_ic_menu_attachment = 2131099905;
        
        public static final int jconnect_droid_ic_recording = 2131099906;
        
        public static final int line = 2131100100;
    }
    
    public static final class id {
        private id() {}
        
        public static final int feedback_text = 2131165463;
        
        public static final int jconnect_droid_attach = 2131165518;
        
        public static final int jconnect_droid_attach_record_audio = 2131165519;
        
        public static final int jconnect_droid_feedbackinbox_create_feedback = 2131165521;
        
        public static final int jconnect_droid_feedbackinbox_issuesummary = 2131165522;
        
        public static final int jconnect_droid_feedbackinbox_last_comment_ellipsis = 2131165523;
        
        public static final int jconnect_droid_feedbackinbox_refresh = 2131165524;
        
        public static final int jconnect_droid_feedbackinbox_update_date = 2131165525;
        
        public static final int jconnect_droid_id_new_feedback_notification = 2131165531;
        
        public static final int jconnect_droid_viewfeedback_contents = 2131165532;
        
        public static final int jconnect_droid_viewfeedback_date = 2131165533;
        
        public static final int jconnect_droid_viewfeedback_reply_button = 2131165534;
        
        public static final int jconnect_droid_viewfeedback_reply_text = 2131165535;

        public static final int describleLabel = 2131165438;

        public static final int categoryList = 2131165408;


        public static final int lvImageList = 2131166112;
        public static final int photo_button = 2131166186;
        public static final int submit_button = 2131166292;

        public static final int return_button = 2131166214;

        public static final int itemImgImageInfo = 2131165512;

        public static final int itemChkImageInfo = 2131165511;

        public static final int feedItem_btn = 2131165462;

    }
    
    public static final class layout {
        private layout() {}
        
        public static final int jconnect_droid_feedback = 2131296363;
        
        public static final int jconnect_droid_feedback_inbox = 2131296364;
        
        public static final int jconnect_droid_feedback_list_item = 2131296365;

        public static final int jconnect_droid_feedcategory_item = 2131296366;

        public static final int jconnect_droid_selectfeedcategory = 2131296367;

        public static final int jconnect_droid_sendphoto_item = 2131296368;

        public static final int jconnect_droid_sendphotos = 2131296369;

        public static final int jconnect_droid_view_feedback = 2131296370;
        
        public static final int jconnect_droid_view_feedback_list_item = 2131296371;
    }
    
    public static final class menu {
        private menu() {}
        
        public static final int jconnect_feedback_inbox_menu = 2131361792;
        
        public static final int jconnect_feedback_mainmenu = 2131361793;
    }
    
    public static final class string {
        private string() {}
        
        public static final int jconnect_droid_app_name = 2131493078;
        
        public static final int jconnect_droid_attach = 2131493079;
        
        public static final int jconnect_droid_audio = 2131493080;
        
        public static final int jconnect_droid_cancel_recording = 2131493081;
        
        public static final int jconnect_droid_config_api_key = 2131493074;
        
        public static final int jconnect_droid_config_project = 2131493075;
        
        public static final int jconnect_droid_config_server_url = 2131493076;
        
        public static final int jconnect_droid_content_tips1 = 2131493082;
        
        public static final int jconnect_droid_content_tips2 = 2131493083;

        public static final int jconnect_droid_create_feedback = 2131493084;

        public static final int jconnect_droid_create_feedback_desc = 2131493085;
        
        public static final int jconnect_droid_feedback_available = 2131493087;
        
        public static final int jconnect_droid_feedback_inbox = 2131493088;
        
        public static final int jconnect_droid_feedback_placeholder = 2131493089;
        
        public static final int jconnect_droid_feedback_retrieving_failed = 2131493090;
        
        public static final int jconnect_droid_feedback_sending_failed = 2131493091;
        
        public static final int jconnect_droid_feedback_sent = 2131493092;
        
        public static final int jconnect_droid_finish_recording = 2131493093;
        
        public static final int jconnect_droid_photo_over_failed = 2131493099;
        
        public static final int jconnect_droid_record_feedback = 2131493100;
        
        public static final int jconnect_droid_recording_failed = 2131493101;
        
        public static final int jconnect_droid_refreshing_feedback = 2131493102;
        
        public static final int jconnect_droid_reply_placeholder = 2131493103;
        
        public static final int jconnect_droid_reply_sending_failed = 2131493104;
        
        public static final int jconnect_droid_reply_sent = 2131493105;
        
        public static final int jconnect_droid_sending_feedback = 2131493109;
        
        public static final int jconnect_droid_updating_feedback_inbox = 2131493112;
        
        public static final int tile_app_name = 2131493254;

        public static final int jconnect_droid_ImageDesc = 2131493077;

        public static final int jconnect_droid_sendphoto = 2131493110;

        public static final int jconnect_droid_image = 2131493094;

        public static final int jconnect_droid_returnSendFeed = 2131493106;

        public static final int jconnect_droid_photo = 2131493098;

        public static final int jconnect_droid_sent = 2131493111;

        public static final int jconnect_droid_send = 2131493107;

        public static final int jconnect_droid_me = 2131493095;

        public static final int jconnect_droid_no_response = 2131493097;

        public static final int jconnect_droid_fc = 2131493086;

        public static final int jconnect_droid_no_config_property = 2131493096;

        public static final int jconnect_droid_send_over_limitword = 2131493108;

        public static final int question_des1 =2131493198;

        public static final int question_des5 = 2131493202;

        public static final int question_des8 = 2131493204;

        public static final int question_des20 = 2131493199;

        public static final int question_des6 = 2131493203;

        public static final int question_des3 = 2131493201;

        public static final int question_des21 = 2131493200;

        public static final int jconnect_needGamePermission = 2131493113;

    }
    
    public static final class style {
        private style() {}
        
        public static final int jconnect = 2131558770;
        
        public static final int jconnect_droid = 2131558771;
        
        public static final int jconnect_droid_style = 2131558772;
        
        public static final int jconnect_droid_style_divider = 2131558773;
        
        public static final int jconnect_droid_style_header_item = 2131558774;
        
        public static final int jconnect_droid_style_input_container = 2131558775;
        
        public static final int jconnect_droid_style_light_divider = 2131558776;
        
        public static final int jconnect_droid_style_main = 2131558777;
        
        public static final int jconnect_droid_style_main_font = 2131558778;
        
        public static final int jconnect_droid_style_message_item = 2131558779;
        
        public static final int jconnect_droid_style_padded_divider_container = 2131558780;
        
        public static final int jconnect_droid_style_secondary = 2131558781;
        
        public static final int jconnect_droid_style_secondary_font = 2131558782;
    }
}
