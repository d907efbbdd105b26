/*
 * Gathers integer id values into mutable static fields: a lettered block of fixed literals with
 * suffix 0 and 1 variants, followed by fields taken from R.id entries for fragments, navigation,
 * chat messages, participants, audio devices and call controls. Several R.id fields alias one
 * entry under different names, so readers of either name get the same id. No field is final, so an
 * assignment anywhere replaces the value for every later reader.
 */
package net.quaritor.sabhalib;

public abstract class IdResources {

	/**
	 * Upper-case names come in three columns, the plain letter, suffix 0 and suffix 1; only
	 * idUpperA through idUpperG have a suffix 1 field, while idUpperH through idUpperZ stop at
	 * suffix 0.
	 */
	public static int idUpperA = 2131296389;
	public static int idUpperA0 = 2131296661;
	public static int idUpperA1 = 2131296895;

	public static int idUpperB = 2131296390;
	public static int idUpperB0 = 2131296664;
	public static int idUpperB1 = 2131296896;

	public static int idUpperC = 2131296391;
	public static int idUpperC0 = 2131296665;
	public static int idUpperC1 = 2131296905;

	public static int idUpperD = 2131296392;
	public static int idUpperD0 = 2131296666;
	public static int idUpperD1 = 2131296906;

	public static int idUpperE = 2131296393;
	public static int idUpperE0 = 2131296700;
	public static int idUpperE1 = 2131296907;

	public static int idUpperF = 2131296394;
	public static int idUpperF0 = 2131296701;
	public static int idUpperF1 = 2131296908;

	public static int idUpperG = 2131296395;
	public static int idUpperG0 = 2131296702;
	public static int idUpperG1 = 2131296910;

	/**
	 * Values in each column rise with the letter but not by one: idUpperG is 2131296395 and
	 * idUpperH is 2131296405, a jump of ten, so a value cannot be derived from a neighbor and each
	 * must be set on its own.
	 */
	public static int idUpperH = 2131296405;
	public static int idUpperH0 = 2131296703;

	public static int idUpperI = 2131296406;
	public static int idUpperI0 = 2131296704;

	public static int idUpperJ = 2131296407;
	public static int idUpperJ0 = 2131296705;

	public static int idUpperK = 2131296408;
	public static int idUpperK0 = 2131296712;

	public static int idUpperL = 2131296409;
	public static int idUpperL0 = 2131296716;

	public static int idUpperM = 2131296412;
	public static int idUpperM0 = 2131296717;

	public static int idUpperN = 2131296418;
	public static int idUpperN0 = 2131296721;

	public static int idUpperO = 2131296423;
	public static int idUpperO0 = 2131296725;

	public static int idUpperP = 2131296424;
	public static int idUpperP0 = 2131296727;

	public static int idUpperQ = 2131296426;
	public static int idUpperQ0 = 2131296745;

	public static int idUpperR = 2131296428;
	public static int idUpperR0 = 2131296757;

	public static int idUpperS = 2131296429;
	public static int idUpperS0 = 2131296759;

	public static int idUpperT = 2131296448;
	public static int idUpperT0 = 2131296760;

	public static int idUpperU = 2131296451;
	public static int idUpperU0 = 2131296761;

	public static int idUpperV = 2131296457;
	public static int idUpperV0 = 2131296762;

	public static int idUpperW = 2131296459;
	public static int idUpperW0 = 2131296763;

	public static int idUpperX = 2131296467;
	public static int idUpperX0 = 2131296802;

	public static int idUpperY = 2131296476;
	public static int idUpperY0 = 2131296803;

	public static int idUpperZ = 2131296489;
	public static int idUpperZ0 = 2131296809;

	/**
	 * Every lower-case letter has all three columns. The six columns fall into separate bands with
	 * no overlap, lower plain, then upper plain, lower 0, upper 0, lower 1 and upper 1, so no two
	 * literals in this class are equal.
	 */
	public static int idLowerA = 2131296272;
	public static int idLowerA0 = 2131296490;
	public static int idLowerA1 = 2131296824;

	public static int idLowerB = 2131296343;
	public static int idLowerB0 = 2131296491;
	public static int idLowerB1 = 2131296832;

	public static int idLowerC = 2131296344;
	public static int idLowerC0 = 2131296496;
	public static int idLowerC1 = 2131296833;

	public static int idLowerD = 2131296345;
	public static int idLowerD0 = 2131296498;
	public static int idLowerD1 = 2131296835;

	public static int idLowerE = 2131296346;
	public static int idLowerE0 = 2131296501;
	public static int idLowerE1 = 2131296836;

	public static int idLowerF = 2131296352;
	public static int idLowerF0 = 2131296508;
	public static int idLowerF1 = 2131296837;

	public static int idLowerG = 2131296362;
	public static int idLowerG0 = 2131296521;
	public static int idLowerG1 = 2131296838;

	public static int idLowerH = 2131296368;
	public static int idLowerH0 = 2131296523;
	public static int idLowerH1 = 2131296839;

	public static int idLowerI = 2131296369;
	public static int idLowerI0 = 2131296524;
	public static int idLowerI1 = 2131296843;

	public static int idLowerJ = 2131296370;
	public static int idLowerJ0 = 2131296547;
	public static int idLowerJ1 = 2131296851;

	public static int idLowerK = 2131296371;
	public static int idLowerK0 = 2131296557;
	public static int idLowerK1 = 2131296852;

	public static int idLowerL = 2131296372;
	public static int idLowerL0 = 2131296569;
	public static int idLowerL1 = 2131296853;

	public static int idLowerM = 2131296373;
	public static int idLowerM0 = 2131296572;
	public static int idLowerM1 = 2131296854;

	public static int idLowerN = 2131296374;
	public static int idLowerN0 = 2131296601;
	public static int idLowerN1 = 2131296856;

	public static int idLowerO = 2131296375;
	public static int idLowerO0 = 2131296602;
	public static int idLowerO1 = 2131296858;

	public static int idLowerP = 2131296376;
	public static int idLowerP0 = 2131296604;
	public static int idLowerP1 = 2131296861;

	public static int idLowerQ = 2131296377;
	public static int idLowerQ0 = 2131296605;
	public static int idLowerQ1 = 2131296863;

	public static int idLowerR = 2131296378;
	public static int idLowerR0 = 2131296606;
	public static int idLowerR1 = 2131296864;

	public static int idLowerS = 2131296381;
	public static int idLowerS0 = 2131296607;
	public static int idLowerS1 = 2131296865;

	public static int idLowerT = 2131296382;
	public static int idLowerT0 = 2131296608;
	public static int idLowerT1 = 2131296880;

	public static int idLowerU = 2131296383;
	public static int idLowerU0 = 2131296609;
	public static int idLowerU1 = 2131296881;

	public static int idLowerV = 2131296384;
	public static int idLowerV0 = 2131296610;
	public static int idLowerV1 = 2131296882;

	public static int idLowerW = 2131296385;
	public static int idLowerW0 = 2131296613;
	public static int idLowerW1 = 2131296889;

	public static int idLowerX = 2131296386;
	public static int idLowerX0 = 2131296645;
	public static int idLowerX1 = 2131296890;

	public static int idLowerY = 2131296387;
	public static int idLowerY0 = 2131296647;
	public static int idLowerY1 = 2131296893;

	public static int idLowerZ = 2131296388;
	public static int idLowerZ0 = 2131296649;
	public static int idLowerZ1 = 2131296894;

	/**
	 * From here each field copies one R.id entry, ordered alphabetically by field name, which
	 * scatters the names that share an entry; the notes below group them.
	 */
	public static int additionalTopLevelFragment = R.id.additional_top_level_fragment;
	public static int animatedIcon = R.id.animated_icon;
	public static int attachmentButton = R.id.attachment_button;
	public static int attachmentContainer = R.id.attachment_container;
	public static int attachmentText = R.id.attachment_text;
	public static int audioDeviceIcon = R.id.audio_device_icon;
	public static int audioDeviceLabel = R.id.audio_device_label;
	public static int audioDeviceList = R.id.audio_device_list;
	public static int backButton = R.id.back_button;
	public static int backIcon = R.id.back_icon;
	public static int callBanner = R.id.call_banner;
	public static int callBannerText = R.id.call_banner_text;
	public static int camera_resolution = R.id.camera_resolution;
	public static int camera_settings_list = R.id.camera_settings_list;
	public static int cancelButton = R.id.cancel_button;
	public static int chatInputLayout = R.id.chat_input_layout;
	public static int chatMenuItem = R.id.chat_menu_item;
	public static int chatMessagesFragment = R.id.chat_messages_fragment;
	public static int closeButton = R.id.close_button;
	public static int confirmButton = R.id.confirm_button;
	public static int connectingFragment = R.id.connecting_fragment;
	public static int deleteButton = R.id.delete_button;
	public static int descriptionText = R.id.description_text;
	/**
	 * disabledDestination, secondaryFragment and supportDisabledFragment all read
	 * R.id.secondary_fragment, so they hold one value; changing one initializer leaves the other
	 * two as they are.
	 */
	public static int disabledDestination = R.id.secondary_fragment;
	/**
	 * disabledNavItem shares R.id.secondary_menu_item with secondaryMenuItem.
	 */
	public static int disabledNavItem = R.id.secondary_menu_item;
	public static int downloadButton = R.id.download_button;
	public static int drawerLayout = R.id.drawer_layout;
	/**
	 * enabledDestination, inactiveSupportFragment, startFragment and supportFragment all read
	 * R.id.start_fragment, four names for one id.
	 */
	public static int enabledDestination = R.id.start_fragment;
	public static int endSessionButton = R.id.end_session_button;
	public static int endSessionText = R.id.end_session_text;
	public static int errorText = R.id.error_text;
	public static int eventIcon = R.id.event_icon;
	/**
	 * idNavigationView and navView both read R.id.nav_view.
	 */
	public static int idNavigationView = R.id.nav_view;
	public static int inactiveSupportFragment = R.id.start_fragment;
	public static int loadingLayout = R.id.loading_layout;
	public static int messageBubble = R.id.message_bubble;
	public static int messageInput = R.id.message_input;
	public static int messageInputText = R.id.message_input_text;
	public static int messageLabel = R.id.message_label;
	public static int messageLayout = R.id.message_layout;
	public static int messageSendButton = R.id.message_send_button;
	public static int messageStatus = R.id.message_status;
	public static int messageText = R.id.message_text;
	public static int messageTime = R.id.message_time;
	public static int messagesList = R.id.messages_list;
	public static int navGraph = R.id.nav_graph;
	public static int navHostFragment = R.id.nav_host_fragment;
	public static int navView = R.id.nav_view;
	public static int nextButton = R.id.next_button;
	public static int nextIcon = R.id.next_icon;
	public static int noMessagesImage = R.id.no_messages_image;
	public static int noMessagesLayout = R.id.no_messages_layout;
	public static int noMessagesText = R.id.no_messages_text;
	/**
	 * Each Icon field in this run reads the same R.id entry as the field before it, so
	 * participantAudio equals participantAudioIcon, and likewise for video and viewing; a view
	 * found by one name is found by the other.
	 */
	public static int participantAudio = R.id.participant_audio;
	public static int participantAudioIcon = R.id.participant_audio;
	public static int participantAvatar = R.id.participant_avatar;
	public static int participantCallControls = R.id.participant_call_controls;
	public static int participantChatControls = R.id.participant_chat_controls;
	public static int participantList = R.id.participant_list;
	public static int participantName = R.id.participant_name;
	public static int participantVideo = R.id.participant_video;
	public static int participantVideoIcon = R.id.participant_video;
	public static int participantViewing = R.id.participant_viewing;
	public static int participantViewingIcon = R.id.participant_viewing;
	public static int progressIndicator = R.id.progress_indicator;
	public static int queueName = R.id.queue_name;
	/**
	 * queueSelectedFragment and supportQueueFragment both read R.id.queue_selected_fragment.
	 */
	public static int queueSelectedFragment = R.id.queue_selected_fragment;
	public static int retryButton = R.id.retry_button;
	public static int retryIcon = R.id.retry_icon;
	public static int roomNameText = R.id.room_name_text;
	public static int secondaryFragment = R.id.secondary_fragment;
	public static int secondaryMenuItem = R.id.secondary_menu_item;
	public static int startFragment = R.id.start_fragment;
	public static int successIndicator = R.id.success_indicator;
	public static int supportDisabledFragment = R.id.secondary_fragment;
	public static int supportFragment = R.id.start_fragment;
	public static int supportQueueFragment = R.id.queue_selected_fragment;
	public static int terminalFragment = R.id.terminal_fragment;
	public static int terminalTitle = R.id.terminal_title;
	public static int titleText = R.id.title_text;
	public static int toolbar = R.id.toolbar;
	public static int typingIndicatorLayout = R.id.typing_indicator_layout;
	public static int typingIndicatorTextView = R.id.typing_indicator_text_view;
	public static int waitingCurtain = R.id.waiting_curtain;
	public static int waitingMessage = R.id.waiting_message;
}
