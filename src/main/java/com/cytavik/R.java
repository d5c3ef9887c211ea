package com.cytavik;

public final class R {
    public static final class drawable {
        public static final int bbsicon = 0x7f02000d;
        public static final int bg = 0x7f02000e;
        public static final int cover = 0x7f02001a;
        public static final int guide_left = 0x7f020031;
        public static final int loading = 0x7f02003e;
        public static final int loading_1 = 0x7f02003f;
        public static final int loading_2 = 0x7f020040;
        public static final int loading_3 = 0x7f020041;
        public static final int qrcode = 0x7f020067;
    }
    public static final class string {
        public static final int about_forum = 0x7f050001;
        public static final int app_name = 0x7f050000;
    }
}
