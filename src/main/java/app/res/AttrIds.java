/*
 * Holds int ids keyed by attribute names as public static final fields, which other code reads by
 * name, for example AttrIds.colorPrimary. Most fields get their value where they are declared. The
 * others are blank finals that the static initializer at the end assigns exactly once, when the
 * class is first initialized. The class has no methods and no mutable state, so no call order
 * matters. The two kinds of field differ only in when their values become fixed and in how other
 * classes see them.
 */
package app.res;

/**
 * Declared final, so no subclass can add or hide ids. It still has the implicit public
 * constructor, but an instance carries nothing, since each field here is static.
 */
public final class AttrIds {
    /**
     * A field given a constant where it is declared is a compile-time constant. The compiler
     * copies 0x7f040003 into each class that reads actionBarDivider, so a change to the value here
     * reaches those classes only once they are recompiled as well.
     */
    public static final int actionBarDivider = 0x7f040003;
    public static final int actionBarItemBackground = 0x7f040004;
    /**
     * Blank final with no initializer here. Java requires the static block below to assign it
     * exactly once, so deleting that assignment, or adding a second one, is a compile error. It is
     * not a constant variable, so readers fetch 0x7f040005 from this class at run time, and that
     * read first triggers the static initialization of AttrIds.
     */
    public static final int actionBarPopupTheme;
    /**
     * Assigned 0x7f040006 in the static block, so in value it sits between actionBarPopupTheme
     * (0x7f040005) and actionBarSplitStyle (0x7f040007), even though its assignment is far below.
     */
    public static final int actionBarSize;
    public static final int actionBarSplitStyle = 0x7f040007;
    /**
     * Blank finals like this one cannot be switch case labels or annotation element values,
     * because those need compile-time constants. Fields initialized at declaration, such as
     * actionBarSplitStyle above, can.
     */
    public static final int actionBarStyle;
    public static final int actionBarTabBarStyle = 0x7f040009;
    public static final int actionBarTabStyle;
    public static final int actionBarTabTextStyle;
    public static final int actionBarTheme;
    public static final int actionBarWidgetTheme;
    /**
     * The values climb in step with the names. actionBarWidgetTheme, just above, gets 0x7f04000d
     * in the static block, and actionButtonStyle, next in the listing, gets 0x7f04000e here.
     */
    public static final int actionButtonStyle = 0x7f04000e;
    public static final int actionDropDownStyle;
    public static final int actionLayout = 0x7f040010;
    public static final int actionMenuTextAppearance = 0x7f040011;
    public static final int actionMenuTextColor = 0x7f040012;
    public static final int actionModeBackground = 0x7f040013;
    public static final int actionModeCloseButtonStyle = 0x7f040014;
    public static final int actionModeCloseContentDescription = 0x7f040015;
    public static final int actionModeCloseDrawable = 0x7f040016;
    public static final int actionModeCopyDrawable = 0x7f040017;
    public static final int actionModeCutDrawable = 0x7f040018;
    public static final int actionModeFindDrawable = 0x7f040019;
    public static final int actionModePasteDrawable = 0x7f04001a;
    public static final int actionModePopupWindowStyle;
    public static final int actionModeSelectAllDrawable = 0x7f04001c;
    public static final int actionModeShareDrawable = 0x7f04001d;
    public static final int actionModeSplitBackground = 0x7f04001e;
    public static final int actionModeStyle;
    public static final int actionModeTheme = 0x7f040020;
    public static final int actionModeWebSearchDrawable = 0x7f040021;
    public static final int actionOverflowButtonStyle;
    public static final int actionOverflowMenuStyle;
    public static final int actionProviderClass = 0x7f040024;
    /**
     * The listing skips 0x7f040025. actionProviderClass is 0x7f040024 and actionViewClass is
     * 0x7f040026, so no field in this class holds the value between them.
     */
    public static final int actionViewClass = 0x7f040026;
    public static final int activityChooserViewStyle = 0x7f040027;
    public static final int alertDialogButtonGroupStyle = 0x7f040028;
    /**
     * Read together with alertDialogStyle and alertDialogTheme below. The static block gives the
     * three of them 0x7f040029, 0x7f04002a and 0x7f04002b, which fill the values between
     * alertDialogButtonGroupStyle (0x7f040028) and allowStacking (0x7f04002c).
     */
    public static final int alertDialogCenterButtons;
    public static final int alertDialogStyle;
    public static final int alertDialogTheme;
    public static final int allowStacking = 0x7f04002c;
    public static final int alpha = 0x7f04002d;
    /**
     * Jumps from alpha at 0x7f04002d to 0x7f040031, so no field here holds 0x7f04002e through
     * 0x7f040030.
     */
    public static final int alphabeticModifiers = 0x7f040031;
    public static final int arrowHeadLength = 0x7f04003c;
    public static final int arrowShaftLength = 0x7f04003d;
    public static final int autoCompleteTextViewStyle;
    public static final int autoSizeMaxTextSize = 0x7f040042;
    public static final int autoSizeMinTextSize = 0x7f040043;
    public static final int autoSizePresetSizes = 0x7f040044;
    public static final int autoSizeStepGranularity = 0x7f040045;
    public static final int autoSizeTextType = 0x7f040046;
    public static final int background = 0x7f040048;
    public static final int backgroundSplit = 0x7f040050;
    public static final int backgroundStacked = 0x7f040051;
    public static final int backgroundTint = 0x7f040052;
    public static final int backgroundTintMode = 0x7f040053;
    public static final int barLength = 0x7f040057;
    public static final int borderlessButtonStyle = 0x7f04006d;
    public static final int buttonBarButtonStyle = 0x7f04007e;
    public static final int buttonBarNegativeButtonStyle = 0x7f04007f;
    public static final int buttonBarNeutralButtonStyle = 0x7f040080;
    public static final int buttonBarPositiveButtonStyle = 0x7f040081;
    public static final int buttonBarStyle = 0x7f040082;
    public static final int buttonCompat = 0x7f040083;
    public static final int buttonGravity = 0x7f040084;
    public static final int buttonIconDimen = 0x7f040085;
    public static final int buttonPanelSideLayout = 0x7f040086;
    /**
     * Gets 0x7f040088 in the static block. That is one past buttonPanelSideLayout's 0x7f040086
     * plus a skipped 0x7f040087, and one below buttonStyleSmall's 0x7f040089.
     */
    public static final int buttonStyle;
    public static final int buttonStyleSmall = 0x7f040089;
    public static final int buttonTint = 0x7f04008a;
    public static final int buttonTintMode = 0x7f04008b;
    /**
     * Gets 0x7f0400a7 in the static block, while checkedTextViewStyle, next in the listing, is
     * 0x7f0400b0 at declaration, so the values between them have no field here.
     */
    public static final int checkboxStyle;
    public static final int checkedTextViewStyle = 0x7f0400b0;
    public static final int closeIcon = 0x7f0400d8;
    public static final int closeItemLayout = 0x7f0400df;
    public static final int collapseContentDescription = 0x7f0400e0;
    public static final int collapseIcon = 0x7f0400e1;
    public static final int color = 0x7f0400e6;
    /**
     * colorAccent, colorButtonNormal and the three colorControl fields get 0x7f0400e7 and
     * 0x7f0400e9 through 0x7f0400ec in the static block. These interleave with
     * colorBackgroundFloating (0x7f0400e8) and colorError (0x7f0400ed), which are fixed here at
     * declaration.
     */
    public static final int colorAccent;
    public static final int colorBackgroundFloating = 0x7f0400e8;
    public static final int colorButtonNormal;
    public static final int colorControlActivated;
    public static final int colorControlHighlight;
    public static final int colorControlNormal;
    public static final int colorError = 0x7f0400ed;
    public static final int colorPrimary = 0x7f0400f4;
    public static final int colorPrimaryDark = 0x7f0400f5;
    public static final int colorSwitchThumbNormal;
    public static final int commitIcon = 0x7f0400fd;
    public static final int contentDescription = 0x7f040105;
    public static final int contentInsetEnd = 0x7f040106;
    public static final int contentInsetEndWithActions = 0x7f040107;
    public static final int contentInsetLeft = 0x7f040108;
    public static final int contentInsetRight = 0x7f040109;
    public static final int contentInsetStart = 0x7f04010a;
    public static final int contentInsetStartWithNavigation = 0x7f04010b;
    public static final int controlBackground = 0x7f040115;
    public static final int customNavigationLayout = 0x7f040133;
    public static final int defaultQueryHint = 0x7f04013c;
    public static final int dialogCornerRadius = 0x7f040141;
    public static final int dialogPreferredPadding = 0x7f040142;
    /**
     * Gets 0x7f040143 in the static block, between dialogPreferredPadding (0x7f040142) and
     * displayOptions (0x7f040144).
     */
    public static final int dialogTheme;
    public static final int displayOptions = 0x7f040144;
    public static final int divider = 0x7f040145;
    public static final int dividerHorizontal = 0x7f040146;
    public static final int dividerPadding = 0x7f040147;
    public static final int dividerVertical = 0x7f040148;
    public static final int drawableBottomCompat = 0x7f04014d;
    public static final int drawableEndCompat = 0x7f04014e;
    public static final int drawableLeftCompat = 0x7f04014f;
    public static final int drawableRightCompat = 0x7f040150;
    public static final int drawableSize = 0x7f040151;
    public static final int drawableStartCompat = 0x7f040152;
    public static final int drawableTint = 0x7f040153;
    public static final int drawableTintMode = 0x7f040154;
    public static final int drawableTopCompat = 0x7f040155;
    public static final int drawerArrowStyle = 0x7f040156;
    /**
     * This name and dropdownListPreferredItemHeight on the next line differ only in the case of
     * one letter. Uppercase D sorts before lowercase d, and the values follow that order:
     * 0x7f040158 from the static block, then 0x7f040159 here. Mixing up the two names compiles
     * fine and silently picks the neighbouring id.
     */
    public static final int dropDownListViewStyle;
    public static final int dropdownListPreferredItemHeight = 0x7f040159;
    public static final int editTextBackground = 0x7f04015b;
    public static final int editTextColor = 0x7f04015c;
    public static final int editTextStyle;
    public static final int elevation = 0x7f04015e;
    public static final int expandActivityOverflowButtonDrawable = 0x7f040173;
    public static final int firstBaselineToTopHeight = 0x7f04018c;
    public static final int font = 0x7f0401a1;
    public static final int fontFamily = 0x7f0401a2;
    public static final int fontProviderAuthority = 0x7f0401a4;
    public static final int fontProviderCerts = 0x7f0401a5;
    public static final int fontProviderFetchStrategy = 0x7f0401a6;
    public static final int fontProviderFetchTimeout = 0x7f0401a7;
    public static final int fontProviderPackage = 0x7f0401a8;
    public static final int fontProviderQuery = 0x7f0401a9;
    public static final int fontProviderSystemFontFamily = 0x7f0401aa;
    public static final int fontStyle = 0x7f0401ab;
    public static final int fontVariationSettings = 0x7f0401ac;
    public static final int fontWeight = 0x7f0401ad;
    public static final int gapBetweenBars = 0x7f0401b2;
    public static final int goIcon = 0x7f0401b4;
    public static final int height = 0x7f0401b8;
    public static final int hideOnContentScroll = 0x7f0401c0;
    public static final int homeAsUpIndicator = 0x7f0401c6;
    public static final int homeLayout = 0x7f0401c7;
    public static final int icon = 0x7f0401ca;
    public static final int iconTint = 0x7f0401d0;
    public static final int iconTintMode = 0x7f0401d1;
    public static final int iconifiedByDefault = 0x7f0401d2;
    public static final int imageButtonStyle;
    public static final int indeterminateProgressStyle = 0x7f0401de;
    public static final int initialActivityCount = 0x7f0401e4;
    public static final int isLightTheme = 0x7f0401e8;
    public static final int itemPadding = 0x7f0401f3;
    public static final int lastBaselineToBottomHeight = 0x7f040209;
    public static final int layout = 0x7f04020e;
    public static final int lineHeight = 0x7f04025a;
    public static final int listChoiceBackgroundIndicator = 0x7f04025d;
    public static final int listChoiceIndicatorMultipleAnimated = 0x7f04025e;
    public static final int listChoiceIndicatorSingleAnimated = 0x7f04025f;
    public static final int listDividerAlertDialog = 0x7f040260;
    public static final int listItemLayout = 0x7f040261;
    public static final int listLayout = 0x7f040262;
    /**
     * listMenuViewStyle and listPopupWindowStyle get 0x7f040263 and 0x7f040264 in the static
     * block. That places them between listLayout (0x7f040262) and listPreferredItemHeight
     * (0x7f040265).
     */
    public static final int listMenuViewStyle;
    public static final int listPopupWindowStyle;
    public static final int listPreferredItemHeight = 0x7f040265;
    public static final int listPreferredItemHeightLarge = 0x7f040266;
    public static final int listPreferredItemHeightSmall = 0x7f040267;
    public static final int listPreferredItemPaddingEnd = 0x7f040268;
    public static final int listPreferredItemPaddingLeft = 0x7f040269;
    public static final int listPreferredItemPaddingRight = 0x7f04026a;
    public static final int listPreferredItemPaddingStart = 0x7f04026b;
    public static final int logo = 0x7f04026d;
    public static final int logoDescription = 0x7f04026e;
    public static final int maxButtonHeight = 0x7f04028f;
    public static final int measureWithLargestChild = 0x7f0402a7;
    public static final int menu = 0x7f0402a8;
    public static final int multiChoiceItemLayout = 0x7f0402d4;
    public static final int navigationContentDescription = 0x7f0402d9;
    public static final int navigationIcon = 0x7f0402da;
    public static final int navigationMode = 0x7f0402dc;
    public static final int numericModifiers = 0x7f0402e3;
    public static final int overlapAnchor = 0x7f0402eb;
    public static final int paddingBottomNoButtons = 0x7f0402ed;
    public static final int paddingEnd = 0x7f0402ef;
    public static final int paddingStart = 0x7f0402f2;
    public static final int paddingTopNoTitle = 0x7f0402f3;
    public static final int panelBackground = 0x7f0402f5;
    /**
     * Gets 0x7f0402f6 in the static block, between panelBackground (0x7f0402f5) and
     * panelMenuListWidth (0x7f0402f7).
     */
    public static final int panelMenuListTheme;
    public static final int panelMenuListWidth = 0x7f0402f7;
    public static final int popupMenuStyle = 0x7f040313;
    public static final int popupTheme = 0x7f040314;
    public static final int popupWindowStyle = 0x7f040315;
    public static final int preserveIconSpacing = 0x7f040319;
    public static final int progressBarPadding = 0x7f04031b;
    public static final int progressBarStyle = 0x7f04031c;
    public static final int queryBackground = 0x7f040320;
    public static final int queryHint = 0x7f040321;
    /**
     * radioButtonStyle and ratingBarStyle get 0x7f040323 and 0x7f040326 in the static block.
     * ratingBarStyleIndicator and ratingBarStyleSmall follow at 0x7f040327 and 0x7f040328.
     */
    public static final int radioButtonStyle;
    public static final int ratingBarStyle;
    public static final int ratingBarStyleIndicator = 0x7f040327;
    public static final int ratingBarStyleSmall = 0x7f040328;
    public static final int searchHintIcon = 0x7f04035c;
    public static final int searchIcon = 0x7f04035d;
    public static final int searchViewStyle;
    public static final int seekBarStyle;
    public static final int selectableItemBackground = 0x7f040361;
    public static final int selectableItemBackgroundBorderless = 0x7f040362;
    public static final int showAsAction = 0x7f04036d;
    public static final int showDividers = 0x7f04036f;
    public static final int showText = 0x7f040372;
    public static final int showTitle = 0x7f040373;
    public static final int singleChoiceItemLayout = 0x7f040375;
    public static final int spinBars = 0x7f04037e;
    public static final int spinnerDropDownItemStyle = 0x7f04037f;
    public static final int spinnerStyle;
    public static final int splitTrack = 0x7f040381;
    public static final int srcCompat = 0x7f040387;
    public static final int state_above_anchor = 0x7f040390;
    public static final int subMenuArrow = 0x7f04039b;
    public static final int submitBackground = 0x7f04039c;
    public static final int subtitle = 0x7f04039d;
    public static final int subtitleTextAppearance = 0x7f04039f;
    public static final int subtitleTextColor = 0x7f0403a0;
    public static final int subtitleTextStyle = 0x7f0403a1;
    public static final int suggestionRowLayout = 0x7f0403a5;
    public static final int switchMinWidth = 0x7f0403a7;
    public static final int switchPadding = 0x7f0403a8;
    public static final int switchStyle;
    public static final int switchTextAppearance = 0x7f0403aa;
    public static final int textAllCaps = 0x7f0403ca;
    public static final int textAppearanceLargePopupMenu = 0x7f0403d5;
    public static final int textAppearanceListItem = 0x7f0403d7;
    public static final int textAppearanceListItemSecondary = 0x7f0403d8;
    public static final int textAppearanceListItemSmall = 0x7f0403d9;
    public static final int textAppearancePopupMenuHeader = 0x7f0403db;
    public static final int textAppearanceSearchResultSubtitle = 0x7f0403dc;
    public static final int textAppearanceSearchResultTitle = 0x7f0403dd;
    public static final int textAppearanceSmallPopupMenu = 0x7f0403de;
    public static final int textColorAlertDialogListItem = 0x7f0403e7;
    /**
     * Gets 0x7f0403e8 in the static block, one above textColorAlertDialogListItem (0x7f0403e7) and
     * below textLocale (0x7f0403ed).
     */
    public static final int textColorSearchUrl;
    public static final int textLocale = 0x7f0403ed;
    public static final int theme = 0x7f0403fa;
    public static final int thickness = 0x7f0403fc;
    public static final int thumbTextPadding = 0x7f040402;
    public static final int thumbTint = 0x7f040403;
    public static final int thumbTintMode = 0x7f040404;
    public static final int tickMark = 0x7f040408;
    public static final int tickMarkTint = 0x7f040409;
    public static final int tickMarkTintMode = 0x7f04040a;
    public static final int tint = 0x7f04040c;
    public static final int tintMode = 0x7f04040d;
    public static final int title = 0x7f04040e;
    public static final int titleMargin = 0x7f040412;
    public static final int titleMarginBottom = 0x7f040413;
    public static final int titleMarginEnd = 0x7f040414;
    public static final int titleMarginStart = 0x7f040415;
    public static final int titleMarginTop = 0x7f040416;
    public static final int titleMargins = 0x7f040417;
    public static final int titleTextAppearance = 0x7f040418;
    public static final int titleTextColor = 0x7f040419;
    public static final int titleTextStyle = 0x7f04041a;
    /**
     * The two toolbar style fields get 0x7f04041c and 0x7f04041d in the static block, just before
     * tooltipForegroundColor (0x7f04041e).
     */
    public static final int toolbarNavigationButtonStyle;
    public static final int toolbarStyle;
    public static final int tooltipForegroundColor = 0x7f04041e;
    public static final int tooltipFrameBackground = 0x7f04041f;
    public static final int tooltipText = 0x7f040421;
    public static final int track = 0x7f040437;
    public static final int trackTint = 0x7f04043e;
    public static final int trackTintMode = 0x7f04043f;
    public static final int ttcIndex = 0x7f040449;
    public static final int viewInflaterClass = 0x7f040458;
    public static final int voiceIcon = 0x7f04045e;
    public static final int windowActionBar = 0x7f040466;
    public static final int windowActionBarOverlay = 0x7f040467;
    public static final int windowActionModeOverlay = 0x7f040468;
    public static final int windowFixedHeightMajor = 0x7f040469;
    public static final int windowFixedHeightMinor = 0x7f04046a;
    public static final int windowFixedWidthMajor = 0x7f04046b;
    public static final int windowFixedWidthMinor = 0x7f04046c;
    public static final int windowMinWidthMajor = 0x7f04046d;
    public static final int windowMinWidthMinor = 0x7f04046e;
    /**
     * Last field declared. A new field given a constant at declaration is inlined into the classes
     * that read it. A new blank final must also get exactly one assignment in the static block
     * below, or the class will not compile.
     */
    public static final int windowNoTitle = 0x7f04046f;

    static {
        // Runs once, on the first access that initializes AttrIds, for example reading one of the
        // blank finals. It assigns them in the order they are declared above. Reading a field that
        // has a constant at its declaration does not trigger this block, because that value was
        // already copied into the reader.
        actionBarPopupTheme = 0x7f040005;
        actionBarSize = 0x7f040006;
        actionBarStyle = 0x7f040008;
        actionBarTabStyle = 0x7f04000a;
        actionBarTabTextStyle = 0x7f04000b;
        actionBarTheme = 0x7f04000c;
        actionBarWidgetTheme = 0x7f04000d;
        actionDropDownStyle = 0x7f04000f;
        actionModePopupWindowStyle = 0x7f04001b;
        actionModeStyle = 0x7f04001f;
        actionOverflowButtonStyle = 0x7f040022;
        actionOverflowMenuStyle = 0x7f040023;
        alertDialogCenterButtons = 0x7f040029;
        alertDialogStyle = 0x7f04002a;
        alertDialogTheme = 0x7f04002b;
        autoCompleteTextViewStyle = 0x7f040041;
        buttonStyle = 0x7f040088;
        checkboxStyle = 0x7f0400a7;
        colorAccent = 0x7f0400e7;
        colorButtonNormal = 0x7f0400e9;
        colorControlActivated = 0x7f0400ea;
        colorControlHighlight = 0x7f0400eb;
        colorControlNormal = 0x7f0400ec;
        colorSwitchThumbNormal = 0x7f0400fc;
        dialogTheme = 0x7f040143;
        dropDownListViewStyle = 0x7f040158;
        editTextStyle = 0x7f04015d;
        imageButtonStyle = 0x7f0401d7;
        listMenuViewStyle = 0x7f040263;
        listPopupWindowStyle = 0x7f040264;
        panelMenuListTheme = 0x7f0402f6;
        radioButtonStyle = 0x7f040323;
        ratingBarStyle = 0x7f040326;
        searchViewStyle = 0x7f04035e;
        seekBarStyle = 0x7f04035f;
        spinnerStyle = 0x7f040380;
        switchStyle = 0x7f0403a9;
        textColorSearchUrl = 0x7f0403e8;
        toolbarNavigationButtonStyle = 0x7f04041c;
        // Last assignment. The block stores only int literals, so it cannot fail partway, and once
        // it ends each blank final holds its value for the life of the class.
        toolbarStyle = 0x7f04041d;
    }
}
