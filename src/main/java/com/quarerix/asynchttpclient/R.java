package com.quarerix.asynchttpclient;

public final class R {

    public static final class dimen {

        public static final int activity_horizontal_margin=0x7f07023b;

        public static final int activity_vertical_margin=0x7f070240;

        public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding=0x7f07024b;

        public static final int com_sina_weibo_sdk_loginview_padding=0x7f07024c;

        public static final int com_sina_weibo_sdk_loginview_padding_bottom=0x7f07024d;

        public static final int com_sina_weibo_sdk_loginview_padding_left=0x7f07024e;

        public static final int com_sina_weibo_sdk_loginview_padding_right=0x7f07024f;

        public static final int com_sina_weibo_sdk_loginview_padding_top=0x7f070250;

        public static final int com_sina_weibo_sdk_loginview_text_size=0x7f070251;
    }

    public static final class string {

        public static final int app_name=0x7f0a001f;

        public static final int com_sina_weibo_sdk_login=0x7f0a0061;

        public static final int com_sina_weibo_sdk_login_with_weibo_account=0x7f0a0062;

        public static final int com_sina_weibo_sdk_logout=0x7f0a0063;
    }

    public static final class drawable {

        public static final int com_sina_weibo_sdk_button_blue=0x7f020086;

        public static final int com_sina_weibo_sdk_button_grey=0x7f020087;

        public static final int com_sina_weibo_sdk_login_button_with_account_text=0x7f020088;

        public static final int com_sina_weibo_sdk_login_button_with_frame_logo=0x7f020089;

        public static final int com_sina_weibo_sdk_login_button_with_original_logo=0x7f02008a;

        public static final int ic_com_sina_weibo_sdk_button_blue_focused=0x7f0201c5;

        public static final int ic_com_sina_weibo_sdk_button_blue_normal=0x7f0201c6;

        public static final int ic_com_sina_weibo_sdk_button_blue_pressed=0x7f0201c7;

        public static final int ic_com_sina_weibo_sdk_button_grey_focused=0x7f0201c8;

        public static final int ic_com_sina_weibo_sdk_button_grey_normal=0x7f0201c9;

        public static final int ic_com_sina_weibo_sdk_button_grey_pressed=0x7f0201ca;

        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused=0x7f0201cb;

        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal=0x7f0201cc;

        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed=0x7f0201cd;

        public static final int ic_com_sina_weibo_sdk_login_with_account_text_focused=0x7f0201ce;

        public static final int ic_com_sina_weibo_sdk_login_with_account_text_normal=0x7f0201cf;

        public static final int ic_com_sina_weibo_sdk_login_with_account_text_pressed=0x7f0201d0;

        public static final int ic_com_sina_weibo_sdk_login_with_text=0x7f0201d1;

        public static final int ic_com_sina_weibo_sdk_logo=0x7f0201d2;
    }

    public static final class color {

        public static final int com_sina_weibo_sdk_blue=0x7f0c002d;

        public static final int com_sina_weibo_sdk_loginview_text_color=0x7f0c002e;
    }

    public static final class style {

        public static final int AppBaseTheme=0x7f0b0000;

        public static final int AppTheme=0x7f0b0010;

        public static final int com_sina_weibo_sdk_loginview_default_style=0x7f0b0026;

        public static final int com_sina_weibo_sdk_loginview_silver_style=0x7f0b0027;
    }
}
