package me.dm7.barcodescanner.zxing;

/**
 * Wrapper class for application resources.
 */
public final class R {
    public static final class color {
        /******** UI GUIDELINE COLORS ********/
        public static final int viewfinder_border = 0x7f0e0053;

        /** The laser ray color. */
        public static final int viewfinder_laser = 0x7f0e0054;

        /** The main color of the viewfinder mask. */
        public static final int viewfinder_mask = 0x7f0e0055;
    }
    public static final class id {
        public static final int camera_preview = 0x7f0f00a3;

        /** The ID of the view finder view. */
        public static final int view_finder_view = 0x7f0f00a4;
    }
    public static final class integer {
        /** The size of the view finder borders. */
        public static final int viewfinder_border_length = 0x7f0c0000;
        public static final int viewfinder_border_width = 0x7f0c0001;
    }
    public static final class layout {
        public static final int merge_camera_preview_view_finder = 0x7f04003a;
    }
}
