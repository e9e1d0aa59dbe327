package com.baoyz.swipemenulistview;

public final class R {
    public static final class attr {
        public static final int autoRefresh=0x7f010016;
        public static final int footViewShowText=0x7f010015;
        public static final int footViewXml=0x7f010014;
        public static final int minHeadViewHeight=0x7f010013;
    }
    public static final class drawable {
        public static final int custom_small_progress_draw=0x7f020077;
        public static final int ic_launcher=0x7f020148;
        public static final int ic_pulltorefresh_arrow=0x7f02014a;
        public static final int large_progress=0x7f0201b9;
    }
    public static final class id {
        public static final int xlistview_footer_content=0x7f06041c;
        public static final int xlistview_footer_hint_textview=0x7f06041e;
        public static final int xlistview_footer_progressbar=0x7f06041d;
        public static final int xlistview_header_arrow=0x7f060423;
        public static final int xlistview_header_content=0x7f06041f;
        public static final int xlistview_header_hint_textview=0x7f060421;
        public static final int xlistview_header_progressbar=0x7f060424;
        public static final int xlistview_header_text=0x7f060420;
        public static final int xlistview_header_time=0x7f060422;
    }
    public static final class layout {
        public static final int xlistview_foot=0x7f0300e4;
        public static final int xlistview_head=0x7f0300e5;
    }
    public static final class string {
        public static final int app_name=0x7f080006;
        public static final int xlistview_footer_hint_normal=0x7f08000b;
        public static final int xlistview_footer_hint_ready=0x7f08000c;
        public static final int xlistview_header_hint_loading=0x7f080009;
        public static final int xlistview_header_hint_normal=0x7f080007;
        public static final int xlistview_header_hint_ready=0x7f080008;
        public static final int xlistview_header_last_time=0x7f08000a;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
    public static final class styleable {
        /** Attributes that can be used with a XListView.
           @see #XListView_autoRefresh
           @see #XListView_footViewShowText
           @see #XListView_footViewXml
           @see #XListView_minHeadViewHeight
         */
        public static final int[] XListView={
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016
        };
        /** Offset of the {@link R.attr#autoRefresh} value in the {@link #XListView} array. */
        public static final int XListView_autoRefresh=3;
        /** Offset of the {@link R.attr#footViewShowText} value in the {@link #XListView} array. */
        public static final int XListView_footViewShowText=2;
        /** Offset of the {@link R.attr#footViewXml} value in the {@link #XListView} array. */
        public static final int XListView_footViewXml=1;
        /** Offset of the {@link R.attr#minHeadViewHeight} value in the {@link #XListView} array. */
        public static final int XListView_minHeadViewHeight=0;
    }
}
