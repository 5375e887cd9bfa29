package com.bradedex.mergeAnimal;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int unitySurfaceView = 2131363171;

        private id() {
        }
    }

    public static final class mipmap {
        public static final int app_icon = 2131689475;
        public static final int app_icon_round = 2131689476;
        public static final int ic_launcher_background = 2131689479;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886112;
        public static final int game_view_content_description = 2131886361;

        private string() {
        }
    }

    public static final class style {
        public static final int BaseUnityTheme = 2131951842;
        public static final int UnityThemeSelector = 2131952223;
        public static final int UnityThemeSelector_Translucent = 2131952224;

        private style() {
        }
    }

    public static final class xml {
        public static final int network_security_config = 2132082691;

        private xml() {
        }
    }
}
