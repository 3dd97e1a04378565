package one.aml.launcher;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_preview = 2131034118;
        public static int launcher_default_wallpaper = 2131034119;
        public static int portal_a = 2131034133;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131296256;
    }

    public static final class string {
        private string() {
        }

        public static int accessibility_dismiss_dock = 2131361792;
        public static int accessibility_open_app = 2131361793;
        public static int accessibility_open_drawer = 2131361794;
        public static int accessibility_service_description = 2131361795;
        public static int accessibility_service_label = 2131361796;
        public static int app_name = 2131361798;
        public static int settings_title = 2131361875;
        public static int setup_title = 2131361876;
    }

    public static final class style {
        private style() {
        }

        public static int Theme_AmlLauncher = 2131427338;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 2131558400;
        public static int global_gesture_accessibility_service = 2131558401;
    }
}
