package com.privavio.app.appupdate;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_update_later = 2131558449;
        public static final int app_update_new_version = 2131558450;
        public static final int app_update_ok = 2131558451;
        public static final int app_update_start = 2131558452;
        public static final int app_update_title = 2131558453;

        private string() {}
    }
}
