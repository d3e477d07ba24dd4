package com.DrameRo;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 0x7f0d000c;

        public static final int AppTheme = 0x7f0d0091;
    }
    public static final class string {
        /**
         * The name of the application.
         */
        public static final int app_name = 0x7f080018;
        public static final int hello_world = 0x7f080053;
        public static final int menu_settings = 0x7f080054;
    }
}
