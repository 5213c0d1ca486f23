/*
 * Holds int ids keyed by color names as public static final fields, which other code reads by
 * name, such as ColorIds.primary_material_dark; dark and light variants sit in adjacent pairs with
 * consecutive values. Most fields are compile-time constants fixed at declaration. Eight are blank
 * finals that the static initializer at the end assigns once each, when the class is first
 * initialized.
 */
package app.res;

/**
 * Final with only static fields, so it cannot be subclassed, and an instance made through the
 * implicit constructor holds nothing.
 */
public final class ColorIds {
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060004;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060005;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060006;
    public static final int abc_btn_colored_text_material = 0x7f060007;
    public static final int abc_color_highlight_material = 0x7f060008;
    /**
     * Blank final. The static block gives it 0x7f060009 and its _light partner 0x7f06000a. As
     * non-constants, both are read from this class at run time, which triggers its initialization,
     * and neither can serve as a switch case label.
     */
    public static final int abc_decor_view_status_guard;
    public static final int abc_decor_view_status_guard_light;
    public static final int abc_hint_foreground_material_dark = 0x7f06000b;
    public static final int abc_hint_foreground_material_light = 0x7f06000c;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06000d;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000e;
    public static final int abc_primary_text_material_dark = 0x7f06000f;
    public static final int abc_primary_text_material_light = 0x7f060010;
    public static final int abc_search_url_text = 0x7f060011;
    public static final int abc_search_url_text_normal = 0x7f060012;
    public static final int abc_search_url_text_pressed = 0x7f060013;
    public static final int abc_search_url_text_selected = 0x7f060014;
    public static final int abc_secondary_text_material_dark = 0x7f060015;
    public static final int abc_secondary_text_material_light = 0x7f060016;
    /**
     * The six abc_tint fields get 0x7f060017 through 0x7f06001c in the static block. That places
     * them between abc_secondary_text_material_light (0x7f060016) and accent_material_dark
     * (0x7f06001d).
     */
    public static final int abc_tint_btn_checkable;
    public static final int abc_tint_default;
    public static final int abc_tint_edittext;
    public static final int abc_tint_seek_thumb;
    public static final int abc_tint_spinner;
    public static final int abc_tint_switch_track;
    public static final int accent_material_dark = 0x7f06001d;
    public static final int accent_material_light = 0x7f06001e;
    public static final int androidx_core_ripple_material_light = 0x7f06001f;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060020;
    public static final int background_floating_material_dark = 0x7f060021;
    public static final int background_floating_material_light = 0x7f060022;
    public static final int background_material_dark = 0x7f060023;
    public static final int background_material_light = 0x7f060024;
    /**
     * Jumps from background_material_light at 0x7f060024 to 0x7f06002f, so no field here holds
     * 0x7f060025 through 0x7f06002e.
     */
    public static final int bright_foreground_disabled_material_dark = 0x7f06002f;
    public static final int bright_foreground_disabled_material_light = 0x7f060030;
    public static final int bright_foreground_inverse_material_dark = 0x7f060031;
    public static final int bright_foreground_inverse_material_light = 0x7f060032;
    public static final int bright_foreground_material_dark = 0x7f060033;
    public static final int bright_foreground_material_light = 0x7f060034;
    public static final int button_material_dark = 0x7f060035;
    public static final int button_material_light = 0x7f060036;
    public static final int dim_foreground_disabled_material_dark = 0x7f060073;
    public static final int dim_foreground_disabled_material_light = 0x7f060074;
    public static final int dim_foreground_material_dark = 0x7f060075;
    public static final int dim_foreground_material_light = 0x7f060076;
    public static final int error_color_material_dark = 0x7f060077;
    public static final int error_color_material_light = 0x7f060078;
    public static final int foreground_material_dark = 0x7f060079;
    public static final int foreground_material_light = 0x7f06007a;
    public static final int highlighted_text_material_dark = 0x7f06007b;
    public static final int highlighted_text_material_light = 0x7f06007c;
    /**
     * The names sort as text, not as numbers. material_grey_50 (0x7f06008b) comes after
     * material_grey_300 (0x7f06008a) because '3' sorts before '5'. Also, 0x7f060086, between
     * blue_grey_950 and deep_teal_200, has no field.
     */
    public static final int material_blue_grey_800 = 0x7f060083;
    public static final int material_blue_grey_900 = 0x7f060084;
    public static final int material_blue_grey_950 = 0x7f060085;
    public static final int material_deep_teal_200 = 0x7f060087;
    public static final int material_deep_teal_500 = 0x7f060088;
    public static final int material_grey_100 = 0x7f060089;
    public static final int material_grey_300 = 0x7f06008a;
    public static final int material_grey_50 = 0x7f06008b;
    public static final int material_grey_600 = 0x7f06008c;
    public static final int material_grey_800 = 0x7f06008d;
    public static final int material_grey_850 = 0x7f06008e;
    public static final int material_grey_900 = 0x7f06008f;
    /**
     * Jumps from material_grey_900 at 0x7f06008f to 0x7f0600d8, leaving the values in between
     * without a field in this class.
     */
    public static final int notification_action_color_filter = 0x7f0600d8;
    public static final int notification_icon_bg_color = 0x7f0600d9;
    public static final int primary_dark_material_dark = 0x7f0600e0;
    public static final int primary_dark_material_light = 0x7f0600e1;
    public static final int primary_material_dark = 0x7f0600e2;
    public static final int primary_material_light = 0x7f0600e3;
    public static final int primary_text_default_material_dark = 0x7f0600e4;
    public static final int primary_text_default_material_light = 0x7f0600e5;
    public static final int primary_text_disabled_material_dark = 0x7f0600e6;
    public static final int primary_text_disabled_material_light = 0x7f0600e7;
    public static final int ripple_material_dark = 0x7f0600ea;
    public static final int ripple_material_light = 0x7f0600eb;
    public static final int secondary_text_default_material_dark = 0x7f0600f7;
    public static final int secondary_text_default_material_light = 0x7f0600f8;
    public static final int secondary_text_disabled_material_dark = 0x7f0600f9;
    public static final int secondary_text_disabled_material_light = 0x7f0600fa;
    public static final int switch_thumb_disabled_material_dark = 0x7f0600fc;
    public static final int switch_thumb_disabled_material_light = 0x7f0600fd;
    public static final int switch_thumb_material_dark = 0x7f0600fe;
    public static final int switch_thumb_material_light = 0x7f0600ff;
    public static final int switch_thumb_normal_material_dark = 0x7f060100;
    public static final int switch_thumb_normal_material_light = 0x7f060101;
    /**
     * Last declared constant. A new blank final added after it must also be assigned once in the
     * static block below, or the class will not compile.
     */
    public static final int tooltip_background_dark = 0x7f060107;
    public static final int tooltip_background_light = 0x7f060108;

    static {
        // Runs once, at class initialization, and assigns each of the eight blank finals in the
        // order they are declared. Fields with constants at declaration are inlined into their
        // readers, so reading them does not run this block.
        abc_decor_view_status_guard = 0x7f060009;
        abc_decor_view_status_guard_light = 0x7f06000a;
        abc_tint_btn_checkable = 0x7f060017;
        abc_tint_default = 0x7f060018;
        abc_tint_edittext = 0x7f060019;
        abc_tint_seek_thumb = 0x7f06001a;
        abc_tint_spinner = 0x7f06001b;
        abc_tint_switch_track = 0x7f06001c;
    }
}
