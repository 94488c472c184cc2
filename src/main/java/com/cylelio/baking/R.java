package com.cylelio.baking;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int btn_bar=0x7f020001;
        public static final int btn_email=0x7f020002;
        public static final int btn_facebook=0x7f020003;
        public static final int btn_favorites=0x7f020004;
        public static final int btn_repeat=0x7f020005;
        public static final int btn_rss=0x7f020006;
        public static final int btn_rss_=0x7f020007;
        public static final int btn_rss_2x=0x7f020008;
        public static final int btn_timer=0x7f020009;
        public static final int btn_timer_=0x7f02000a;
        public static final int btn_timer_2x=0x7f02000b;
        public static final int button_bg=0x7f02000c;
        public static final int dial=0x7f02000d;
        public static final int dial_2x=0x7f02000e;
        public static final int email=0x7f02000f;
        public static final int facebook=0x7f020010;
        public static final int favorites_add=0x7f020011;
        public static final int favorites_nor=0x7f020012;
        public static final int favorites_sel=0x7f020013;
        public static final int icon=0x7f020014;
        public static final int list_divider=0x7f020015;
        public static final int lvbg=0x7f020016;
        public static final int main_bg=0x7f020017;
        public static final int main_bg2_x=0x7f020018;
        public static final int main_bg_2x=0x7f020019;
        public static final int main_title=0x7f02001a;
        public static final int main_title_2x=0x7f02001b;
        public static final int my_border=0x7f02001c;
        public static final int needle=0x7f02001d;
        public static final int needle_2x=0x7f02001e;
        public static final int refresh=0x7f02001f;
        public static final int removebutton=0x7f020020;
        public static final int removebutton_2x=0x7f020021;
        public static final int rssview_nor=0x7f020022;
        public static final int rssview_sel=0x7f020023;
        public static final int share=0x7f020024;
        public static final int share_pop=0x7f020025;
        public static final int stub=0x7f020026;
        public static final int tabbar=0x7f020027;
        public static final int timer_nor=0x7f020028;
        public static final int timer_sel=0x7f020029;
        public static final int titlebar=0x7f02002a;
        public static final int toolbar=0x7f02002b;
        public static final int weburl_bg=0x7f02002c;
        public static final int webviewtitlebar=0x7f02002d;
    }
    public static final class id {
        public static final int ad_view1=0x7f070022;
        public static final int btnDoneWeb=0x7f070029;
        public static final int btnRefresh=0x7f070017;
        public static final int btn_addfavorites=0x7f07002a;
        public static final int btn_favorites=0x7f070024;
        public static final int btn_rss=0x7f070023;
        public static final int btn_share=0x7f07002b;
        public static final int btn_timer=0x7f070025;
        public static final int btndelFavorites=0x7f070006;
        public static final int date=0x7f070010;
        public static final int descrption=0x7f07000f;
        public static final int favorites_date=0x7f070008;
        public static final int favorites_descrption=0x7f070007;
        public static final int favorites_imageview=0x7f070004;
        public static final int favorites_layout=0x7f070001;
        public static final int favorites_list=0x7f070021;
        public static final int favorites_lytImage=0x7f070003;
        public static final int favorites_progressBar=0x7f070005;
        public static final int favorites_title=0x7f070000;
        public static final int favorites_view=0x7f070020;
        public static final int imageview=0x7f07000d;
        public static final int img_dial=0x7f07001d;
        public static final int img_needle=0x7f07001e;
        public static final int img_title=0x7f07001c;
        public static final int innerMain=0x7f070012;
        public static final int layout=0x7f07000a;
        public static final int leftLayout=0x7f07000b;
        public static final int listLayout=0x7f070015;
        public static final int lytImage=0x7f07000c;
        public static final int main_bg=0x7f07001b;
        public static final int progressActivity=0x7f070019;
        public static final int progressBar=0x7f07000e;
        public static final int progressLoad=0x7f070014;
        public static final int progressText=0x7f070013;
        public static final int progressWeb=0x7f07002c;
        public static final int share_background=0x7f070026;
        public static final int share_email=0x7f070028;
        public static final int share_facebook=0x7f070027;
        public static final int tab_view=0x7f070011;
        public static final int thumbnail=0x7f070002;
        public static final int timer_layout=0x7f07001a;
        public static final int title=0x7f070009;
        public static final int titleLayout=0x7f070016;
        public static final int txtTitle=0x7f070018;
        public static final int txt_time=0x7f07001f;
        public static final int webUrl=0x7f07002e;
        public static final int webView=0x7f07002d;
    }
    public static final class layout {
        public static final int favorites_list=0x7f030000;
        public static final int favorites_list_2x=0x7f030001;
        public static final int item=0x7f030002;
        public static final int main=0x7f030003;
        public static final int main_2x=0x7f030004;
        public static final int sharedata=0x7f030005;
        public static final int sharedata_2x=0x7f030006;
        public static final int webview=0x7f030007;
        public static final int webview_2x=0x7f030008;
    }
    public static final class raw {
        public static final int needle_minute_tick=0x7f040000;
        public static final int timer_counting_down_loop=0x7f040001;
        public static final int timer_done_final=0x7f040002;
    }
    public static final class string {
        public static final int alarm_service_finished=0x7f050008;
        public static final int alarm_service_label=0x7f050007;
        public static final int alarm_service_started=0x7f050006;
        public static final int app_name=0x7f050000;
        public static final int back=0x7f050002;
        public static final int email_title=0x7f050009;
        public static final int facebook_title=0x7f05000a;
        public static final int favorites_add=0x7f05000c;
        public static final int favorites_title=0x7f05000b;
        public static final int loading_title=0x7f05000d;
        public static final int ok=0x7f050005;
        public static final int pref_name=0x7f050001;
        public static final int refresh=0x7f050003;
        public static final int unable_to_load_content=0x7f050004;
    }
    public static final class style {
        public static final int DateFont=0x7f060002;
        public static final int DescriptionFont=0x7f060001;
        public static final int TitleFont=0x7f060000;
    }
}
