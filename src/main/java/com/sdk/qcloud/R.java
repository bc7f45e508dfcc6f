package com.sdk.qcloud;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int ic_keyboard_arrow_left_white_36dp = 0x7f0600f8;
        public static final int ic_share_black_24dp = 0x7f0600fb;

        private drawable() {}
    }

    public static final class layout {
        public static final int activity_log = 0x7f090020;
        public static final int dialog_log = 0x7f090055;
        public static final int item_log = 0x7f09006a;

        private layout() {}
    }

    public static final class id {
        public static final int pathId = 0x7f0703e1;
        public static final int yesId = 0x7f0704c9;
        public static final int noId = 0x7f0703d3;
        public static final int titleLayoutId = 0x7f07047a;
        public static final int titleId = 0x7f070478;
        public static final int backId = 0x7f0700bb;
        public static final int item_list = 0x7f070149;

        private id() {}
    }

    public static final class color {
        public static final int burlywood = 0x7f040026;
        public static final int translucent_background = 0x7f04007f;

        private color() {}
    }

    public static final class string {
        public static final int yes = 0x7f0c01d9;
        public static final int dialog_title = 0x7f0c0086;
        public static final int no = 0x7f0c0130;

        private string() {}
    }
}
