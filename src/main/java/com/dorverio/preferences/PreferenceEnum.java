package com.dorverio.preferences;

/**
 * Enums which allow some own to pretend we have constants, and structured preference management. 
 */
public enum PreferenceEnum {
	/**
	 * The names match the literal keys used elsewhere, for example "drive_mode" in
	 * MyLocationOverlay. Keep them identical.
	 */
	drive_mode,
	email,
	go_to_only_result,
	hide_edit_buttons,
	hide_welcome_messages,
	parking_overlay_free,
	parking_overlay_meter,
	parking_overlay_paid,
	parking_overlay_restricted,
	password,
	remember,
	zoom
}
