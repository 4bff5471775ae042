/*
 * Holds integer constants in three nested classes: attribute identifiers in a_3, identifiers in
 * b_2, and in c_2, int[] tables of attribute identifiers together with index constants that name
 * positions in those tables. A caller that reads attribute values by table position can use an
 * index constant such as FontFamily_fontProviderQuery to find one attribute without scanning.
 * Nothing here runs code or changes; every member is a static final value.
 */
package android.support.a;

public final class a_2 {
    /**
     * The values reappear as the trailing entries of the c_2 tables. For example,
     * fontProviderAuthority, 2130772179, is the first entry of FontFamily, and alpha, 2130772160,
     * is the last entry of ColorStateListItem.
     */
    public static final class a_3 {
        public static final int     alpha                   = 2130772160;
        public static final int     font                    = 2130772186;
        public static final int     fontProviderAuthority   = 2130772179;
        public static final int     fontProviderCerts       = 2130772182;
        public static final int     fontProviderFetchStrategy = 2130772183;
        public static final int     fontProviderFetchTimeout = 2130772184;
        public static final int     fontProviderPackage     = 2130772180;
        public static final int     fontProviderQuery       = 2130772181;
        public static final int     fontStyle               = 2130772185;
        public static final int     fontVariationSettings   = 2130772188;
        public static final int     fontWeight              = 2130772187;
        public static final int     ttcIndex                = 2130772189;
    }
    /**
     * All values in this class are distinct, so no two names compare equal.
     */
    public static final class b_2 {
        public static final int action_container          = 2131493032;
        public static final int action_divider            = 2131493039;
        public static final int action_image              = 2131493033;
        public static final int action_text               = 2131493034;
        public static final int actions                   = 2131493048;
        public static final int async                     = 2131492916;
        public static final int blocking                  = 2131492917;
        public static final int chronometer               = 2131493044;
        public static final int forever                   = 2131492918;
        public static final int icon                      = 2131492949;
        public static final int icon_group                = 2131493049;
        public static final int info                      = 2131493045;
        public static final int italic                    = 2131492919;
        public static final int line1                     = 2131492871;
        public static final int line3                     = 2131492872;
        public static final int normal                    = 2131492884;
        public static final int notification_background   = 2131493046;
        public static final int notification_main_column  = 2131493041;
        public static final int notification_main_column_container = 2131493040;
        public static final int right_icon                = 2131493047;
        public static final int right_side                = 2131493042;
        public static final int tag_transition_group      = 2131492876;
        public static final int tag_unhandled_key_event_manager = 2131492877;
        public static final int tag_unhandled_key_listeners = 2131492878;
        public static final int text                      = 2131492879;
        public static final int text2                     = 2131492880;
        public static final int time                      = 2131493043;
        public static final int title                     = 2131492881;
    }
    /**
     * Each constant named Table_attribute gives the position of that attribute's identifier inside
     * the array named Table. In each table that mixes both kinds, entries from the a_3 values sit
     * after the others, so their indices are the highest ones.
     */
    public static final class c_2 {
        public static final int    ColorStateListItem_alpha = 2;
        public static final int    ColorStateListItem_android_alpha = 1;
        public static final int    ColorStateListItem_android_color = 0;
        public static final int    FontFamilyFont_android_font = 0;
        public static final int    FontFamilyFont_android_fontStyle = 2;
        public static final int    FontFamilyFont_android_fontVariationSettings = 4;
        public static final int    FontFamilyFont_android_fontWeight = 1;
        public static final int    FontFamilyFont_android_ttcIndex = 3;
        /**
         * FontFamilyFont_font, 6, selects 2130772186, the same value as a_3.font, while
         * FontFamilyFont_android_font, 0, selects the first entry; the two font attributes occupy
         * separate positions and are read separately.
         */
        public static final int    FontFamilyFont_font = 6;
        public static final int    FontFamilyFont_fontStyle = 5;
        public static final int    FontFamilyFont_fontVariationSettings = 8;
        public static final int    FontFamilyFont_fontWeight = 7;
        public static final int    FontFamilyFont_ttcIndex = 9;
        /**
         * The six FontFamily indices follow the a_3 values in ascending order:
         * fontProviderAuthority 2130772179 is at 0 and fontProviderFetchTimeout 2130772184 is at
         * 5.
         */
        public static final int    FontFamily_fontProviderAuthority = 0;
        public static final int    FontFamily_fontProviderCerts = 3;
        public static final int    FontFamily_fontProviderFetchStrategy = 4;
        public static final int    FontFamily_fontProviderFetchTimeout = 5;
        public static final int    FontFamily_fontProviderPackage = 1;
        public static final int    FontFamily_fontProviderQuery = 2;
        public static final int    GradientColorItem_android_color  = 0;
        public static final int    GradientColorItem_android_offset = 1;
        /**
         * The twelve GradientColor indices use each of the positions 0 through 11 exactly once,
         * matching the twelve entries of the GradientColor array.
         */
        public static final int    GradientColor_android_centerColor = 7;
        public static final int    GradientColor_android_centerX     = 3;
        public static final int    GradientColor_android_centerY     = 4;
        public static final int    GradientColor_android_endColor    = 1;
        public static final int    GradientColor_android_endX        = 10;
        public static final int    GradientColor_android_endY        = 11;
        public static final int    GradientColor_android_gradientRadius = 5;
        public static final int    GradientColor_android_startColor  = 0;
        public static final int    GradientColor_android_startX      = 8;
        public static final int    GradientColor_android_startY      = 9;
        public static final int    GradientColor_android_tileMode    = 6;
        public static final int    GradientColor_android_type        = 2;
        /**
         * Every table is one entry longer than its highest index constant, so each index stays in
         * bounds. ColorStateListItem has three entries and its indices run from 0 to 2;
         * FontFamilyFont has ten entries and its indices run from 0 to 9.
         */
        public static final int[]  ColorStateListItem                 = new int[]{16843173, 16843551, 2130772160};
        public static final int[]  FontFamily                         = new int[]{2130772179, 2130772180, 2130772181, 2130772182, 2130772183, 2130772184};
        public static final int[]  FontFamilyFont                     = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130772185, 2130772186, 2130772187, 2130772188, 2130772189};
        public static final int[]  GradientColor                      = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        /**
         * Its first entry, 16843173, is also the first entry of ColorStateListItem, so
         * GradientColorItem_android_color and ColorStateListItem_android_color, both 0, name the
         * same attribute identifier.
         */
        public static final int[]  GradientColorItem                  = new int[]{16843173, 16844052};
    }
}
