package app.util2

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.widget.TextView
import android.widget.Toast
import net.quaritor.sabhalib.StringIds

/**
 * Copies the text content of [view] into the system clipboard.
 * Shows a Toast on API levels ≤ 32.
 */
fun copyTextToClipboard(view: TextView?): Boolean {
    // A null view returns false without touching the clipboard.
    val text = view ?: return false
    val clipboard = text.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText(text.context.getString(StringIds.clipLabel), text.text)
    clipboard.setPrimaryClip(clip)
    // From API 33 the system shows its own copy confirmation, so the Toast is limited to older
    // levels to avoid a duplicate.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
        Toast.makeText(text.context, text.context.getString(StringIds.copiedToClipboard), Toast.LENGTH_SHORT).show()
    }
    return true
}

/**
 * Registers a [BroadcastReceiver] with the appropriate flags for the current API level.
 */
fun registerReceiverCompat(
    context: Context,
    receiver: BroadcastReceiver,
    filter: IntentFilter,
    exported: Boolean = false
) {
    // The export flag constants exist only from API 33. Without the flag, older levels register
    // the receiver as before.
    if (BuildFlags.instance.isAtLeastTiramisu()) {
        context.registerReceiver(
            receiver, filter,
            if (exported) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED
        )
    } else {
        @Suppress("UnspecifiedRegisterReceiverFlag")
        context.registerReceiver(receiver, filter)
    }
}
