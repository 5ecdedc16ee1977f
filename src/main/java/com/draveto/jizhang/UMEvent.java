/*
 * Holds string constants that serve as event identifiers, and each constant's value is the same
 * text as its field name. The constants are grouped by feature: login and logout, UA changes,
 * sync, entry buttons on several screens, adding entries and templates, category editing, the MUA
 * screen, and the record dialog. Nothing here reads or sends them, so callers pass them wherever
 * an event key is needed.
 */
package com.draveto.jizhang;

public class UMEvent {
	/**
	 * Login events are split by method, phone or WX, with logout separate. Because each value
	 * equals its name, renaming a field without changing its string keeps the key that is already
	 * in use.
	 */
	public static final String UM_EVENT_LOGIN_PHONE = "UM_EVENT_LOGIN_PHONE";
	public static final String UM_EVENT_LOGIN_WX = "UM_EVENT_LOGIN_WX";
	public static final String UM_EVENT_LOGOUT = "UM_EVENT_LOGOUT";

	public static final String UM_EVENT_ADD_UA = "UM_EVENT_ADD_UA";
	public static final String UM_EVENT_DEL_UA = "UM_EVENT_DEL_UA";
	public static final String UM_EVENT_EDIT_UA = "UM_EVENT_EDIT_UA";
	public static final String UM_EVENT_CHANGE_UA = "UM_EVENT_CHANGE_UA";

	/**
	 * A sync run and a sync tied to logout are logged as two distinct keys.
	 */
	public static final String UM_EVENT_SYNC = "UM_EVENT_SYNC";
	public static final String UM_EVENT_LOGOUT_SYNC = "UM_EVENT_LOGOUT_SYNC";

	/**
	 * These three keys record the same kind of button press from three different screens, so the
	 * screen can be told apart by the key alone.
	 */
	public static final String UM_EVENT_HOME_ACCOUNTS_BTN = "UM_EVENT_HOME_ACCOUNTS_BTN";
	public static final String UM_EVENT_ACCOUNTSFLOW_ACCOUNTS_BTN = "UM_EVENT_ACCOUNTSFLOW_ACCOUNTS_BTN";
	public static final String UM_EVENT_CALENDARFLOW_ACCOUNTS_BTN = "UM_EVENT_CALENDARFLOW_ACCOUNTS_BTN";

	public static final String UM_EVENT_ADD_ACCOUNTS = "UM_EVENT_ADD_ACCOUNTS";
	public static final String UM_EVENT_MORE_CATEGORY = "UM_EVENT_MORE_CATEGORY";
	public static final String UM_EVENT_ADD_TEMPLATE = "UM_EVENT_ADD_TEMPLATE";
	public static final String UM_EVENT_SAVE_ACCOUNTS_TITLE = "UM_EVENT_SAVE_ACCOUNTS_TITLE";
	public static final String UM_EVENT_SAVE_ACCOUNTS_BTN = "UM_EVENT_SAVE_ACCOUNTS_BTN";
	public static final String UM_EVENT_SAVE_ACCOUNTS_NEXT = "UM_EVENT_SAVE_ACCOUNTS_NEXT";

	/**
	 * Category events cover adding from an activity or a dialog, and renaming or deleting at main
	 * or sub level, each with its own key.
	 */
	public static final String UM_EVENT_ADD_CATEGORY_ACTIVITY = "UM_EVENT_ADD_CATEGORY_ACTIVITY";
	public static final String UM_EVENT_ADD_MAIN_CATEGORY = "UM_EVENT_ADD_MAIN_CATEGORY";
	public static final String UM_EVENT_ADD_ACCOUNTS_FROM_TEMPLATE = "UM_EVENT_ADD_ACCOUNTS_FROM_TEMPLATE";
	public static final String UM_EVENT_ADD_CATEGORY_DIALOG = "UM_EVENT_ADD_CATEGORY_DIALOG";
	public static final String UM_EVENT_RENAME_MAIN_CATEGORY = "UM_EVENT_RENAME_MAIN_CATEGORY";
	public static final String UM_EVENT_DEL_MAIN_CATEGORY = "UM_EVENT_DEL_MAIN_CATEGORY";
	public static final String UM_EVENT_RENAME_SUB_CATEGORY = "UM_EVENT_RENAME_SUB_CATEGORY";
	public static final String UM_EVENT_DEL_SUB_CATEGORY = "UM_EVENT_DEL_SUB_CATEGORY";

	public static final String UM_EVENT_S_MUA_A_TITLE = "UM_EVENT_S_MUA_A_TITLE";
	public static final String UM_EVENT_S_MUA_A_MENU = "UM_EVENT_S_MUA_A_MENU";
	public static final String UM_EVENT_MUA_BACK = "UM_EVENT_MUA_BACK";

	/**
	 * These keys follow the record dialog: opening, cancelling, the right button, retry and edit.
	 */
	public static final String UM_EVENT_CALL_RECORD_DIALOG = "UM_EVENT_CALL_RECORD_DIALOG";
	public static final String UM_EVENT_CANCEL_RECORD_DIALOG = "UM_EVENT_CANCEL_RECORD_DIALOG";
	public static final String UM_EVENT_RECORD_DIALOG_RIGHT_BTN = "UM_EVENT_RECORD_DIALOG_RIGHT_BTN";
	public static final String UM_EVENT_RECORD_RETRY_BTN = "UM_EVENT_RECORD_RETRY_BTN";
	public static final String UM_EVENT_RECORD_EDIT_BTN = "UM_EVENT_RECORD_EDIT_BTN";
}
