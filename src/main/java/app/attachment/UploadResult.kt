package app.attachment

/**
 * The progress stored for a transfer: [value] is the percentage kept in the message store.
 */
enum class UploadResult(val value: Int) {
    NOT_STARTED(0),
    SUCCESS(100),
    FAILED(-1);

    fun progressValue(): Int = value
}
