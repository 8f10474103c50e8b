package com.galvimex.asyncimageview;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int defaultSrc = 2130968806;
        public static final int loaderLayout = 2130969036;
        public static final int url = 2130969269;
    }
    public static final class id {
        private id() {}
        public static final int asyncimageprogress = 2131427399;
        public static final int asyncimageview = 2131427400;
        public static final int asyncimageview_switcher = 2131427401;
    }
    public static final class layout {
        private layout() {}
        public static final int asyncimageviewwithloader = 2131623978;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] AsyncImageView = { 2130968806, 2130969269 };
        public static final int AsyncImageViewWithLoader_loaderLayout = 0;
        public static final int[] AsyncImageViewWithLoader = { 2130969036 };
        public static final int AsyncImageView_defaultSrc = 0;
        public static final int AsyncImageView_url = 1;
    }
}
