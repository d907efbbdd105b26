/*
 * Exposes layout resource ids as mutable public static fields: a block of literal numbers followed
 * by a block read from the generated R.layout class. Both blocks are set when LayoutIds is first
 * initialized, and nothing here links a literal field to a named one.
 */
package net.quaritor.sabhalib;

public abstract class LayoutIds {
   /**
    * Literal ids stay exactly as written, whatever numbers the resource build assigns, so they
    * only point at the right layouts while they match the packaged resources. None of these fields
    * is final, so any class can overwrite one and every later reader sees the new value.
    */
   public static int layout7f0c001c = 2131492892;
   public static int layout7f0c001d = 2131492893;
   public static int layout7f0c001e = 2131492894;
   public static int layout7f0c001f = 2131492895;
   public static int layout7f0c0021 = 2131492897;
   public static int layout7f0c0022 = 2131492898;
   public static int layout7f0c0023 = 2131492899;
   public static int layout7f0c0024 = 2131492900;
   public static int layout7f0c0025 = 2131492901;
   public static int layout7f0c0026 = 2131492902;
   public static int layout7f0c0027 = 2131492903;
   public static int layout7f0c0028 = 2131492904;
   public static int layout7f0c0029 = 2131492905;
   public static int layout7f0c002a = 2131492906;
   public static int layout7f0c002b = 2131492907;
   public static int layout7f0c002c = 2131492908;
   public static int layout7f0c002d = 2131492909;
   public static int layout7f0c002e = 2131492910;
   public static int layout7f0c003f = 2131492927;
   public static int layout7f0c0040 = 2131492928;
   public static int layout7f0c0041 = 2131492929;
   public static int layout7f0c0044 = 2131492932;
   public static int layout7f0c0045 = 2131492933;
   public static int layout7f0c0047 = 2131492935;
   public static int layout7f0c0082 = 2131492994;
   public static int layout7f0c0083 = 2131492995;
   public static int layout7f0c0085 = 2131492997;
   public static int layout7f0c0086 = 2131492998;
   public static int layout7f0c008a = 2131493002;
   public static int layout7f0c008b = 2131493003;
   public static int layout7f0c008d = 2131493005;
   public static int layout7f0c008e = 2131493006;

   /**
    * Each field copies its R.layout value once, at class initialization. The two camera_settings
    * fields keep the layout's snake_case name, unlike the camelCase names around them.
    */
   public static int activityMain = R.layout.activity_main;
   public static int audioDeviceBottomSheet = R.layout.audio_device_bottom_sheet;
   public static int audioDeviceItem = R.layout.audio_device_item;
   public static int bottomNavigationLayout = R.layout.bottom_navigation_layout;
   public static int camera_settings_item = R.layout.camera_settings_item;
   public static int camera_settings_sheet = R.layout.camera_settings_sheet;
   public static int chatMessagesLayout = R.layout.chat_messages_layout;
   /**
    * Some fields drop the fragment_ prefix of their layout: connecting, selectQueue and terminal
    * point at fragment_connecting, fragment_select_queue and fragment_terminal.
    */
   public static int connecting = R.layout.fragment_connecting;
   public static int contactOptions = R.layout.contact_options;
   public static int endSessionButton = R.layout.end_session_button;
   public static int endSessionDialog = R.layout.end_session_dialog;
   public static int fragmentConfigurations = R.layout.fragment_configurations;
   public static int infoDialog = R.layout.info_dialog;
   public static int itemDateHeader = R.layout.item_date_header;
   public static int itemIncomingAttachment = R.layout.item_incoming_attachment;
   public static int itemIncomingText = R.layout.item_incoming_text;
   public static int itemOutgoingAttachment = R.layout.item_outgoing_attachment;
   public static int itemOutgoingText = R.layout.item_outgoing_text;
   public static int itemSessionEvent = R.layout.item_session_event;
   public static int itemStartEvent = R.layout.item_start_event;
   public static int messageInput = R.layout.message_input;
   public static int participantItem = R.layout.participant_item;
   public static int participantsDialog = R.layout.participants_dialog;
   public static int queueItem = R.layout.queue_item;
   public static int selectQueue = R.layout.fragment_select_queue;
   public static int supportDialog = R.layout.support_dialog;
   public static int terminal = R.layout.fragment_terminal;
}
