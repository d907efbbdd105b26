package net.quaritor.sabhalib.signaling.protocol

/**
 * The error of a failed request, written on the wire as its [code].
 */
enum class ErrorCode(val code: Int) {
    GENERIC(1),
    SETUP_REQUIRED(2),
    FILE_TRANSFER_DISABLED(3),
    FILE_EMPTY(4),
    FILE_TOO_BIG(5),
    FILE_TYPE_NOT_ALLOWED(6);

    companion object {
        fun all(): List<ErrorCode> = entries
    }
}
