/*
 * Fits a room's member names into a single line at the view's width, sorting them
 * case-insensitively and joining them with ", ". Names are added left to right while they fit. The
 * last name shown is ellipsized and followed by " +N", where N counts the names left out.
 * onMeasure and onLayout both rerun the truncation for the width they are given, and setUsers
 * replaces the names. When no names are set, a placeholder string is shown.
 */
package net.quaritor.sabhalib.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.abs
import kotlin.math.min
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.view.chat.viewmodel.ChatUserViewModel

class RoomNameTextView(context: Context, attrs: AttributeSet)
    : AppCompatTextView(context, attrs) {

    private var userNames: List<String> = emptyList()

    /**
     * Only names after the first and within the list get a leading separator.
     */
    private fun separatorFor(index: Int) =
        if (index > 0 && index < userNames.size) ", " else ""

    /**
     * Gives the narrowest width the name at index could take: the name minus one character plus an
     * ellipsis, or the whole name if that is narrower, plus its separator and overflow suffix.
     * Past the end it returns 0, so the final name only has to fit itself.
     */
    private fun nameWidth(index: Int): Float {
        val name = userNames.getOrNull(index) ?: return 0f
        return min(
            measure(name.dropLast(1) + "…"),
            measure(name)
        ) + measure(separatorFor(index) + overflowSuffix(index))
    }

    private fun measureName(index: Int, availableWidth: Float): MeasuredName {
        if (index >= userNames.size) return MeasuredName("", 0f, true)

        val username = separatorFor(index) + userNames[index]
        val usernameWidth = measure(username)

        // Keep this name whole if the next name still fits in its shortest form
        if (availableWidth > usernameWidth + nameWidth(index + 1)) {
            return MeasuredName(username, usernameWidth, index == userNames.size - 1)
        }

        // Additional non-separator names will not fit. Truncate this one.
        val overflowSuffix = overflowSuffix(index)
        // For example, with four names at index 1, the suffix is " +2", so ", Bob" is cut short
        // enough to leave room for it.
        val nameAndSeparator = TextUtils.ellipsize(
            username,
            paint,
            availableWidth - measure(overflowSuffix),
            TextUtils.TruncateAt.END
        ).toString() + overflowSuffix

        return MeasuredName(nameAndSeparator, measure(nameAndSeparator), last = true)
    }

    /**
     * The returned width is the padding plus the width the text used, because remainingWidth
     * starts without the padding.
     */
    private fun truncateToWidth(targetWidth: Int): MeasuredName {
        val availableWidth = targetWidth - (paddingStart + paddingEnd)
        var remainingWidth = availableWidth.toFloat()


        var name = ""
        userNames.indices.forEach { index ->
            val measuredName = measureName(index, remainingWidth)
            name += measuredName.name
            remainingWidth -= measuredName.width
            if (measuredName.last) return MeasuredName(name, targetWidth - remainingWidth, true)
        }
        return MeasuredName(name, targetWidth - remainingWidth, true)
    }

    private fun overflowSuffix(index: Int): String {
        // With five names, index 2 leaves two names hidden, giving " +2". The last index gives "".
        val overflow = (userNames.size - index - 1)
        return if (overflow > 0) " +$overflow" else ""
    }

    private fun measure(string: String) = paint.measureText(string)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Text is assigned only when it changes, so a layout pass does not request another one
        // with the same text.
        val string = truncateToWidth(abs(right - left)).name.ifEmpty { context.getString(StringIds.empty_room_name) }
        if (text != string) text = string
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measured = truncateToWidth(View.MeasureSpec.getSize(widthMeasureSpec))
        // With no names the placeholder text is shown, so it is measured instead.
        val width = if (measured.name.isEmpty()) measure(text.toString()) + paddingStart + paddingEnd else measured.width
        // Adding 1 makes up for toInt dropping the fraction, so the exact width is never a pixel
        // too small.
        val measuredWidth = width.toInt() + 1
        val newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY)

        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec)
    }

    fun setUsers(users: List<ChatUserViewModel>) {
        userNames = users.map { it.name }.sortedWith(String.CASE_INSENSITIVE_ORDER)

        // Before the first layout the width is 0. onLayout recomputes the text once the real width
        // is known.
        text = truncateToWidth(width).name.ifEmpty { context.getString(StringIds.empty_room_name) }
    }

    private data class MeasuredName(
        val name: String,
        val width: Float,
        val last: Boolean
    )
}
