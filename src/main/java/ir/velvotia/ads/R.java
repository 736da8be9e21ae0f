package ir.velvotia.ads;

public final class R {
    public static final class attr {
        public static final int freezesAnimation = 2130772141;
        public static final int gifSource = 2130772139;
        public static final int isOpaque = 2130772140;
        public static final int log_level = 2130772002;
        public static final int zone_id = 2130772003;
        public static final int zoneid = 2130772001;
    }

    public static final class styleable {
        public static final int AdsView_log_level = 1;
        public static final int AdsView_zoneid = 0;
        public static final int[] AdsView = {R.attr.zoneid, R.attr.log_level};
        public static final int[] AdsWebView = {R.attr.zone_id};
        public static final int AdsWebView_zone_id = 0;
        public static final int[] GifTextureView = {R.attr.gifSource, R.attr.isOpaque};
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = {R.attr.freezesAnimation};
        public static final int GifView_freezesAnimation = 0;
    }
}
