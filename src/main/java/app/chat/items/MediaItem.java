package app.chat.items;

import android.net.Uri;

import app.attachment.FileInfo;
import app.chat.TransferError;
import app.chat.TransferState;

/**
 * A media entry's source file, transfer state, progress and URI.
 */
public interface MediaItem {
    FileInfo getFileInfo();

    TransferError getAttachmentError();

    TransferState getState();

    int getProgress();

    Uri getUri();
}
