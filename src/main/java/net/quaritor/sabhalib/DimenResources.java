/*
 * Collects integer values in mutable static fields for use across the package: two lettered runs
 * of fixed literals, then fields taken from R.drawable and R.string entries for track live state,
 * audio routes, call and participant events, and message status. Nothing is computed; each field
 * is a plain assignment. None is final, so any code can reassign one and every later reader sees
 * the change.
 */
package net.quaritor.sabhalib;

public abstract class DimenResources {

	/**
	 * The upper run is consecutive from dimenUpperA to dimenUpperK (2131165497 through 2131165507,
	 * one apart), after which the steps widen, for example six from dimenUpperK to dimenUpperL, so
	 * a value cannot be worked out from its neighbor's.
	 */
	public static int dimenUpperA = 2131165497;
	public static int dimenUpperB = 2131165498;
	public static int dimenUpperC = 2131165499;
	public static int dimenUpperD = 2131165500;
	public static int dimenUpperE = 2131165501;
	public static int dimenUpperF = 2131165502;
	public static int dimenUpperG = 2131165503;
	public static int dimenUpperH = 2131165504;
	public static int dimenUpperI = 2131165505;
	public static int dimenUpperJ = 2131165506;
	public static int dimenUpperK = 2131165507;
	public static int dimenUpperL = 2131165513;
	public static int dimenUpperM = 2131165521;
	public static int dimenUpperN = 2131165522;
	public static int dimenUpperO = 2131165523;
	public static int dimenUpperP = 2131165529;
	public static int dimenUpperQ = 2131165530;
	public static int dimenUpperR = 2131165535;
	public static int dimenUpperS = 2131165536;

	/**
	 * The lower run rises from dimenLowerA to dimenLowerZ and ends at 2131165496, just below
	 * dimenUpperA, so no two literal fields in this class hold the same number.
	 */
	public static int dimenLowerA = 2131165344;
	public static int dimenLowerB = 2131165345;
	public static int dimenLowerC = 2131165361;
	public static int dimenLowerD = 2131165367;
	public static int dimenLowerE = 2131165371;
	public static int dimenLowerF = 2131165378;
	public static int dimenLowerG = 2131165379;
	public static int dimenLowerH = 2131165383;
	public static int dimenLowerI = 2131165384;
	public static int dimenLowerJ = 2131165385;
	public static int dimenLowerK = 2131165386;
	public static int dimenLowerL = 2131165388;
	public static int dimenLowerM = 2131165396;
	public static int dimenLowerN = 2131165401;
	public static int dimenLowerO = 2131165403;
	public static int dimenLowerP = 2131165404;
	public static int dimenLowerQ = 2131165405;
	public static int dimenLowerR = 2131165406;
	public static int dimenLowerS = 2131165407;
	public static int dimenLowerT = 2131165408;
	public static int dimenLowerU = 2131165409;
	public static int dimenLowerV = 2131165410;
	public static int dimenLowerW = 2131165411;
	public static int dimenLowerX = 2131165438;
	public static int dimenLowerY = 2131165439;
	public static int dimenLowerZ = 2131165496;

	/**
	 * These four fields form two pairs, an icon and a text for the live state and the same for the
	 * not-live state, taken from R.drawable and R.string respectively.
	 */
	public static int LIVE_ICON = R.drawable.ic_track_live;
	public static int NOT_LIVE_ICON = R.drawable.ic_track_not_live;
	public static int LIVE_TEXT = R.string.track_live;
	public static int NOT_LIVE_TEXT = R.string.track_not_live;
	/**
	 * Route icons for earpiece, Bluetooth, wired headset and a default, one R.drawable entry each.
	 */
	public static int routeEarpiece = R.drawable.ic_route_earpiece;
	public static int routeBluetooth = R.drawable.ic_route_bluetooth;
	public static int routeWiredHeadset = R.drawable.ic_route_wired_headset;
	public static int routeDefault = R.drawable.ic_route_default;

	/**
	 * Each remaining field points at its own R.drawable entry; none shares a target with another
	 * field in this class.
	 */
	public static int activeIndicator = R.drawable.active_indicator;
	public static int callEndedIcon = R.drawable.call_ended_icon;
	public static int callNotificationIcon = R.drawable.call_notification_icon;
	public static int callStartedIcon = R.drawable.call_started_icon;
	public static int defaultBackground = R.drawable.default_background;
	public static int deviceIcon = R.drawable.device_icon;
	public static int familyDeviceIcon = R.drawable.family_device_icon;
	public static int icBannerActive = R.drawable.ic_banner_active;
	public static int icBannerDefault = R.drawable.ic_banner_default;
	public static int inactiveIndicator = R.drawable.inactive_indicator;
	public static int incomingCallIcon = R.drawable.incoming_call_icon;
	public static int missedCallIcon = R.drawable.missed_call_icon;
	public static int ownerChangedIcon = R.drawable.owner_changed_icon;
	public static int participantJoinedDeviceIcon = R.drawable.participant_joined_device_icon;
	public static int participantJoinedUserIcon = R.drawable.participant_joined_user_icon;
	public static int participantLeftDeviceIcon = R.drawable.participant_left_device_icon;
	public static int participantLeftUserIcon = R.drawable.participant_left_user_icon;
	public static int participantRemovedDeviceIcon = R.drawable.participant_removed_device_icon;
	public static int participantRemovedUserIcon = R.drawable.participant_removed_user_icon;
	public static int queueDropDownBackground = R.drawable.queue_drop_down_background;
	public static int sessionEndedIcon = R.drawable.session_ended_icon;
	public static int sessionStartedIcon = R.drawable.session_started_icon;
	public static int speakingBackground = R.drawable.speaking_background;
	public static int statusPartiallyRead = R.drawable.status_partially_read;
	public static int statusRead = R.drawable.status_read;
	public static int statusReceived = R.drawable.status_received;
	public static int statusSent = R.drawable.status_sent;
	public static int userIcon = R.drawable.user_icon;
}
