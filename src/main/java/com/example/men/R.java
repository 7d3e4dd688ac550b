package com.example.men;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int colorBackground = 2130968802;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131099682;
        public static int men_background_dark = 2131100374;
        public static int men_background_light = 2131100375;
        public static int purple_200 = 2131100474;
        public static int purple_500 = 2131100475;
        public static int purple_700 = 2131100476;
        public static int teal_200 = 2131100489;
        public static int teal_700 = 2131100490;
        public static int white = 2131100495;

        private color() {
        }
    }

    public static final class drawable {
        public static int animus_logo = 2131230840;
        public static int ic_launcher_background = 2131230905;
        public static int ic_launcher_foreground = 2131230906;
        public static int ic_notification = 2131230915;

        private drawable() {
        }
    }

    public static final class id {
        public static int main = 2131362086;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131558429;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886108;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Men = 2131952281;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
        public static int file_path = 2132082691;

        private xml() {
        }
    }
}
