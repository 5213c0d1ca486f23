/*
 * Declares int constants for string-style names, with no methods or state. As compile-time
 * constants they are inlined into each reading class, so a new value reaches callers only after
 * they are recompiled.
 */
package app.res;

public final class StringIds {

	/**
	 * The 27 abc_ names fill 2131689606 to 2131689632 with no gap. The eight shortcut labels that
	 * follow, for example, are declared out of order, going 2131689622, 2131689618 and then
	 * 2131689623.
	 */
	public static final int abc_menu_sym_shortcut_label = 2131689622;
	public static final int abc_menu_function_shortcut_label = 2131689618;
	public static final int abc_prepend_shortcut_label = 2131689623;
	public static final int abc_menu_space_shortcut_label = 2131689621;
	public static final int abc_searchview_description_search = 2131689627;
	public static final int abc_menu_meta_shortcut_label = 2131689619;
	public static final int abc_menu_delete_shortcut_label = 2131689616;
	public static final int abc_menu_enter_shortcut_label = 2131689617;
	public static final int abc_menu_ctrl_shortcut_label = 2131689615;
	public static final int abc_menu_shift_shortcut_label = 2131689620;
	public static final int abc_menu_alt_shortcut_label = 2131689614;
	public static final int abc_capital_on = 2131689613;
	public static final int abc_capital_off = 2131689612;
	public static final int abc_activitychooserview_choose_application = 2131689611;
	public static final int abc_activity_chooser_view_see_all = 2131689610;
	public static final int abc_action_menu_overflow_description = 2131689608;
	public static final int abc_action_bar_home_description = 2131689606;
	public static final int abc_shareactionprovider_share_with = 2131689630;
	public static final int abc_shareactionprovider_share_with_application = 2131689631;
	public static final int abc_searchview_description_query = 2131689626;
	public static final int abc_searchview_description_voice = 2131689629;
	public static final int abc_searchview_description_clear = 2131689625;
	public static final int abc_searchview_description_submit = 2131689628;
	public static final int abc_toolbar_collapse_description = 2131689632;
	public static final int abc_search_hint = 2131689624;
	public static final int abc_action_bar_up_description = 2131689607;
	public static final int abc_action_mode_done = 2131689609;

	/**
	 * These two lie far above the abc_ range and are declared in descending order: 2131689873
	 * comes before 2131689851.
	 */
	public static final int status_bar_notification_info_overflow = 2131689873;
	public static final int search_menu_title = 2131689851;

}
