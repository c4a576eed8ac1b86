package com.dorverio;

public final class R {
    public static final class array {
        public static final int parking_rules=0x7f050000;
        public static final int parking_values=0x7f050001;
    }
    public static final class attr {
        public static final int interval=0x7f010000;
        public static final int maximum=0x7f010001;
        public static final int minimum=0x7f010002;
        public static final int precision=0x7f010003;
        public static final int units=0x7f010004;
    }
    public static final class color {
        public static final int black=0x7f060001;
        public static final int blue=0x7f060004;
        public static final int green=0x7f060003;
        public static final int red=0x7f060002;
        public static final int vote_green=0x7f060006;
        public static final int vote_red=0x7f060005;
        public static final int white=0x7f060000;
    }
    public static final class drawable {
        public static final int ic_menu_add=0x7f020000;
        public static final int ic_menu_close_clear_cancel=0x7f020001;
        public static final int ic_menu_compass=0x7f020002;
        public static final int ic_menu_info_details=0x7f020003;
        public static final int ic_menu_login=0x7f020004;
        public static final int ic_menu_mapmode=0x7f020005;
        public static final int ic_menu_mylocation=0x7f020006;
        public static final int ic_menu_preferences=0x7f020007;
        public static final int ic_menu_search=0x7f020008;
        public static final int ic_menu_upload=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int map_androidmarker=0x7f02000b;
        public static final int map_blue_dot=0x7f02000c;
        public static final int map_green_dot=0x7f02000d;
        public static final int map_ltblue_dot=0x7f02000e;
        public static final int map_orange_dot=0x7f02000f;
        public static final int map_pink_dot=0x7f020010;
        public static final int map_purple_dot=0x7f020011;
        public static final int map_red_arrow=0x7f020012;
        public static final int map_red_dot=0x7f020013;
        public static final int map_yellow_dot=0x7f020014;
        public static final int dorverio=0x7f020015;
        public static final int thumbs_down_red=0x7f020016;
        public static final int thumbs_up_green=0x7f020017;
    }
    public static final class id {
        public static final int about_author_android=0x7f0a0002;
        public static final int about_author_patrick=0x7f0a0003;
        public static final int about_author_rick=0x7f0a0007;
        public static final int about_author_website=0x7f0a0006;
        public static final int about_button_root=0x7f0a0009;
        public static final int about_email_bugs=0x7f0a000b;
        public static final int about_email_patrick=0x7f0a0004;
        public static final int about_email_rick=0x7f0a0008;
        public static final int about_eula_text=0x7f0a000d;
        public static final int about_eula_title=0x7f0a000c;
        public static final int about_ruler=0x7f0a0005;
        public static final int about_title=0x7f0a0000;
        public static final int about_version=0x7f0a0001;
        public static final int about_visit_website=0x7f0a000a;
        public static final int camera=0x7f0a000e;
        public static final int dialog_info_address=0x7f0a0012;
        public static final int dialog_info_author=0x7f0a0014;
        public static final int dialog_info_details=0x7f0a0013;
        public static final int dialog_info_image=0x7f0a0010;
        public static final int dialog_info_layout_root=0x7f0a000f;
        public static final int dialog_info_rate_negative=0x7f0a0017;
        public static final int dialog_info_rate_positive=0x7f0a0016;
        public static final int dialog_info_rating=0x7f0a0015;
        public static final int dialog_info_title=0x7f0a0011;
        public static final int loggedin_email=0x7f0a0018;
        public static final int loggedin_fullname=0x7f0a001a;
        public static final int loggedin_logout=0x7f0a001b;
        public static final int loggedin_username=0x7f0a0019;
        public static final int login_email=0x7f0a001c;
        public static final int login_login_button=0x7f0a001f;
        public static final int login_password=0x7f0a001d;
        public static final int login_remember=0x7f0a001e;
        public static final int login_signup_button=0x7f0a0020;
        public static final int mapview=0x7f0a0021;
        public static final int menu_about=0x7f0a0033;
        public static final int menu_clear=0x7f0a0035;
        public static final int menu_gps=0x7f0a0034;
        public static final int menu_locate=0x7f0a002d;
        public static final int menu_login=0x7f0a0030;
        public static final int menu_preferences=0x7f0a0031;
        public static final int menu_quit=0x7f0a0032;
        public static final int menu_search=0x7f0a002f;
        public static final int menu_submit=0x7f0a002e;
        public static final int submit_address=0x7f0a0023;
        public static final int submit_button=0x7f0a002c;
        public static final int submit_current_location=0x7f0a0029;
        public static final int submit_details=0x7f0a002b;
        public static final int submit_geocode_address=0x7f0a0024;
        public static final int submit_geocode_location=0x7f0a002a;
        public static final int submit_layout_buttons=0x7f0a0028;
        public static final int submit_layout_latlong=0x7f0a0025;
        public static final int submit_latitude=0x7f0a0026;
        public static final int submit_longitude=0x7f0a0027;
        public static final int submit_type=0x7f0a0022;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int camera=0x7f030001;
        public static final int dialog_info=0x7f030002;
        public static final int loggedin=0x7f030003;
        public static final int login=0x7f030004;
        public static final int map=0x7f030005;
        public static final int settings=0x7f030006;
        public static final int splash=0x7f030007;
        public static final int submit=0x7f030008;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int about_author_patrick=0x7f070001;
        public static final int about_author_rick=0x7f070002;
        public static final int about_author_title=0x7f070003;
        public static final int about_copyright=0x7f070004;
        public static final int about_disclaimer=0x7f070005;
        public static final int about_email_bugs=0x7f070006;
        public static final int about_email_patrick=0x7f070007;
        public static final int about_email_rick=0x7f070008;
        public static final int about_rate=0x7f070009;
        public static final int about_version=0x7f07000b;
        public static final int about_webpage=0x7f07000a;
        public static final int app_name=0x7f070000;
        public static final int dialog_info_label_address=0x7f07000c;
        public static final int dialog_info_label_author=0x7f07000d;
        public static final int dialog_info_label_details=0x7f07000e;
        public static final int dialog_info_label_rate=0x7f07000f;
        public static final int dialog_info_label_rating=0x7f070010;
        public static final int gps_disabled=0x7f070011;
        public static final int gps_found=0x7f070012;
        public static final int gps_looking=0x7f070013;
        public static final int login_webpage=0x7f070014;
        public static final int menu_about=0x7f070015;
        public static final int menu_clear=0x7f070017;
        public static final int menu_gps=0x7f070018;
        public static final int menu_locate=0x7f070019;
        public static final int menu_login=0x7f07001a;
        public static final int menu_logout=0x7f07001b;
        public static final int menu_preferences=0x7f07001c;
        public static final int menu_quit=0x7f07001d;
        public static final int menu_search=0x7f07001e;
        public static final int menu_submit=0x7f070016;
        public static final int search_hint=0x7f07001f;
        public static final int submit_button=0x7f070020;
        public static final int submit_type_prompt=0x7f070021;
        public static final int title_about=0x7f070022;
        public static final int title_camera=0x7f070023;
        public static final int title_login=0x7f070024;
        public static final int title_preferences=0x7f070025;
        public static final int title_submit=0x7f070026;
    }
    public static final class style {
        public static final int transparent_progress=0x7f080000;
    }
    public static final class styleable {
        public static final int[] SeekBarPreference = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int SeekBarPreference_interval = 0;
        public static final int SeekBarPreference_maximum = 1;
        public static final int SeekBarPreference_minimum = 2;
        public static final int SeekBarPreference_precision = 3;
        public static final int SeekBarPreference_units = 4;
    };
    public static final class xml {
        public static final int preferences=0x7f040000;
        public static final int searchable=0x7f040001;
    }
}
