package com.zenvovel.ads.admob;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] AdsAttrs = {2130968613, 2130968614, 2130968615};
        public static final int[] FontFamily = {2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968900, 2130968908, 2130968909, 2130968910, 2130969469};

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131886406;
        public static final int TextAppearance_Compat_Notification_Info = 2131886407;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131886408;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886409;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131886410;
        public static final int TextAppearance_Compat_Notification_Media = 2131886411;
        public static final int TextAppearance_Compat_Notification_Time = 2131886412;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131886413;
        public static final int TextAppearance_Compat_Notification_Title = 2131886414;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131886415;
        public static final int Theme_IAPTheme = 2131886473;
        public static final int Widget_Compat_NotificationActionContainer = 2131886596;
        public static final int Widget_Compat_NotificationActionText = 2131886597;

        private style() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131820705;
        public static final int s1 = 2131820925;
        public static final int s2 = 2131820926;
        public static final int s3 = 2131820927;
        public static final int s4 = 2131820928;
        public static final int s5 = 2131820929;
        public static final int s6 = 2131820930;
        public static final int s7 = 2131820931;
        public static final int status_bar_notification_info_overflow = 2131820940;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131558534;
        public static final int notification_action_tombstone = 2131558535;
        public static final int notification_media_action = 2131558536;
        public static final int notification_media_cancel_action = 2131558537;
        public static final int notification_template_big_media = 2131558538;
        public static final int notification_template_big_media_custom = 2131558539;
        public static final int notification_template_big_media_narrow = 2131558540;
        public static final int notification_template_big_media_narrow_custom = 2131558541;
        public static final int notification_template_custom_big = 2131558542;
        public static final int notification_template_icon_group = 2131558543;
        public static final int notification_template_lines_media = 2131558544;
        public static final int notification_template_media = 2131558545;
        public static final int notification_template_media_custom = 2131558546;
        public static final int notification_template_part_chronometer = 2131558547;
        public static final int notification_template_part_time = 2131558548;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int google_play_services_version = 2131427344;
        public static final int status_bar_notification_info_maxnum = 2131427355;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 2131361800;
        public static final int action_container = 2131361808;
        public static final int action_divider = 2131361810;
        public static final int action_image = 2131361811;
        public static final int action_text = 2131361818;
        public static final int actions = 2131361819;
        public static final int async = 2131361839;
        public static final int blocking = 2131361847;
        public static final int cancel_action = 2131361866;
        public static final int chronometer = 2131361891;
        public static final int end_padder = 2131361946;
        public static final int forever = 2131361992;
        public static final int icon = 2131362003;
        public static final int icon_group = 2131362004;
        public static final int info = 2131362012;
        public static final int italic = 2131362015;
        public static final int line1 = 2131362025;
        public static final int line3 = 2131362026;
        public static final int media_actions = 2131362074;
        public static final int normal = 2131362146;
        public static final int notification_background = 2131362147;
        public static final int notification_main_column = 2131362148;
        public static final int notification_main_column_container = 2131362149;
        public static final int right_icon = 2131362177;
        public static final int right_side = 2131362178;
        public static final int status_bar_latest_event_content = 2131362228;
        public static final int text = 2131362245;
        public static final int text2 = 2131362246;
        public static final int time = 2131362258;
        public static final int title = 2131362260;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231216;
        public static final int notification_bg = 2131231217;
        public static final int notification_bg_low = 2131231218;
        public static final int notification_bg_low_normal = 2131231219;
        public static final int notification_bg_low_pressed = 2131231220;
        public static final int notification_bg_normal = 2131231221;
        public static final int notification_bg_normal_pressed = 2131231222;
        public static final int notification_icon_background = 2131231223;
        public static final int notification_template_icon_bg = 2131231224;
        public static final int notification_template_icon_low_bg = 2131231225;
        public static final int notification_tile_bg = 2131231226;
        public static final int notify_panel_notification_icon_bg = 2131231227;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165321;
        public static final int compat_button_inset_vertical_material = 2131165322;
        public static final int compat_button_padding_horizontal_material = 2131165323;
        public static final int compat_button_padding_vertical_material = 2131165324;
        public static final int compat_control_corner_material = 2131165325;
        public static final int notification_action_icon_size = 2131165491;
        public static final int notification_action_text_size = 2131165492;
        public static final int notification_big_circle_margin = 2131165493;
        public static final int notification_content_margin_start = 2131165494;
        public static final int notification_large_icon_height = 2131165495;
        public static final int notification_large_icon_width = 2131165496;
        public static final int notification_main_column_padding_top = 2131165497;
        public static final int notification_media_narrow_margin = 2131165498;
        public static final int notification_right_icon_size = 2131165499;
        public static final int notification_right_side_padding_top = 2131165500;
        public static final int notification_small_icon_background_padding = 2131165501;
        public static final int notification_small_icon_size_as_large = 2131165502;
        public static final int notification_subtext_size = 2131165503;
        public static final int notification_top_pad = 2131165504;
        public static final int notification_top_pad_large_text = 2131165505;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099835;
        public static final int notification_icon_bg_color = 2131099836;
        public static final int notification_material_background_media_default_color = 2131099837;
        public static final int primary_text_default_material_dark = 2131099842;
        public static final int ripple_material_light = 2131099848;
        public static final int secondary_text_default_material_dark = 2131099850;
        public static final int secondary_text_default_material_light = 2131099851;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {
        }
    }

    public static final class attr {
        public static final int adSize = 2130968613;
        public static final int adSizes = 2130968614;
        public static final int adUnitId = 2130968615;
        public static final int font = 2130968900;
        public static final int fontProviderAuthority = 2130968902;
        public static final int fontProviderCerts = 2130968903;
        public static final int fontProviderFetchStrategy = 2130968904;
        public static final int fontProviderFetchTimeout = 2130968905;
        public static final int fontProviderPackage = 2130968906;
        public static final int fontProviderQuery = 2130968907;
        public static final int fontStyle = 2130968908;
        public static final int fontWeight = 2130968910;

        private attr() {
        }
    }
}
