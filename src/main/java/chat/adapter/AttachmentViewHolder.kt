/*
 * Shows one attachment row in the look that matches its transfer state, and routes the row's
 * buttons to the action model. bind picks one show method per state. Each show method makes the
 * buttons it needs visible, gives each a listener holding an action built from the room and item
 * ids, and hides the rest by id. After that branch, every state but SUCCESS clears the open-file
 * click, hides the success mark, shows the retry icon and drops the underline, so a reused row
 * keeps nothing from an earlier SUCCESS bind.
 */
package chat.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import app.attachment.CancelAction
import app.attachment.DeleteAction
import app.attachment.DownloadAction
import app.attachment.RetryAction
import app.attachment.UploadResult
import app.attachment.ViewDocumentAction
import app.chat.TransferError
import app.chat.TransferState
import app.chat.items.MediaItem
import app.progression.clamp
import com.google.android.material.progressindicator.CircularProgressIndicator
import net.quaritor.sabhalib.IdResources
import net.quaritor.sabhalib.StringIds
import net.quaritor.sabhalib.view.chat.viewmodel.AttachmentActionModel

class AttachmentViewHolder(
    private val itemView: View,
    private val actionModel: AttachmentActionModel
) {
    /**
     * These views are found once, when the holder is built; only successIndicatorView is used with
     * ?., so the layout must contain the other three.
     */
    private val actionView = itemView.findViewById<View>(IdResources.attachmentContainer)
    private val successIndicatorView = itemView.findViewById<View>(IdResources.successIndicator)
    private val retryView = itemView.findViewById<View>(IdResources.retryIcon)
    private val textView = itemView.findViewById<TextView>(IdResources.attachmentText)

    /**
     * Rebuilds the text as a SpannableString, removes every UnderlineSpan, then adds one over the
     * whole text when asked, so binding twice never stacks underlines.
     */
    private fun setUnderline(view: TextView, isUnderlined: Boolean) {
        val text = SpannableString(view.text)
        text.getSpans(
            0, text.length,
            UnderlineSpan::class.java
        )?.forEach { span ->
            text.removeSpan(span)
        }
        if (isUnderlined) {
            text.setSpan(UnderlineSpan(), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.text = text
    }

    /**
     * This and the other click handlers pass their action straight to actionModel.onAction.
     */
    private fun onFileClick(
        viewHolder: AttachmentViewHolder,
        action: ViewDocumentAction,
        view: View
    ) {
        viewHolder.actionModel.onAction(action)
    }

    private fun onRetryClick(
        viewHolder: AttachmentViewHolder,
        action: CancelAction,
        view: View
    ) {
        viewHolder.actionModel.onAction(action)
    }

    /**
     * Shows the retry button with its RetryAction unless the error is FILE_EMPTY, FILE_TOO_LARGE,
     * FILE_TYPE_UNSUPPORTED or ATTACHMENTS_DISABLED, in which case it clears the listener and
     * hides the button; CONNECTION_LOST or a null error shows it.
     */
    private fun bindPrimaryAction(action: RetryAction, result: TransferError?) {
        val view = itemView.findViewById<View>(IdResources.retryButton)
        if (!(result == TransferError.FILE_EMPTY
                || result == TransferError.FILE_TOO_LARGE
                || result == TransferError.FILE_TYPE_UNSUPPORTED
                || result == TransferError.ATTACHMENTS_DISABLED)
        ) {
            view.setOnClickListener { onPrimaryClick(this, action, it) }
            view.visibility = View.VISIBLE
        } else {
            view.setOnClickListener(null)
            view.visibility = View.GONE
        }
    }

    /**
     * Shows the cancel button and wires it to the given CancelAction through onRetryClick.
     */
    private fun bindRetryAction(action: CancelAction) {
        val view = itemView.findViewById<View>(IdResources.cancelButton)
        view.setOnClickListener { onRetryClick(this, action, it) }
        view.visibility = View.VISIBLE
    }

    private fun onCancelClick(viewHolder: AttachmentViewHolder, action: DeleteAction, view: View) {
        viewHolder.actionModel.onAction(action)
    }

    /**
     * Returns without change when the layout has no delete button; bindDownloadAction does the
     * same for the download button.
     */
    private fun bindCancelAction(action: DeleteAction) {
        val view = itemView.findViewById<View>(IdResources.deleteButton) ?: return
        view.setOnClickListener { onCancelClick(this, action, it) }
        view.visibility = View.VISIBLE
    }

    private fun onPrimaryClick(
        viewHolder: AttachmentViewHolder,
        action: RetryAction,
        view: View
    ) {
        viewHolder.actionModel.onAction(action)
    }

    private fun onDownloadClick(
        viewHolder: AttachmentViewHolder,
        action: DownloadAction,
        view: View
    ) {
        viewHolder.actionModel.onAction(action)
    }

    private fun bindDownloadAction(action: DownloadAction) {
        val view = itemView.findViewById<View>(IdResources.downloadButton) ?: return
        view.setOnClickListener { onDownloadClick(this, action, it) }
        view.visibility = View.VISIBLE
    }

    /**
     * Passes the value to clamp with the progress values of NOT_STARTED and SUCCESS as bounds; the
     * indicator turns indeterminate whenever the result equals either bound, and it is made
     * visible in every case.
     */
    private fun showProgress(progress: Int) {
        val progressView = itemView.findViewById<CircularProgressIndicator>(IdResources.progressIndicator)
        val min = UploadResult.NOT_STARTED.progressValue()
        val max = UploadResult.SUCCESS.progressValue()
        val progressValue = clamp(progress, min, max)
        progressView.isIndeterminate = progressValue == min || progressValue == max
        progressView.progress = progressValue
        progressView.visibility = View.VISIBLE
    }

    /**
     * Clears the open-file listener before setting it, so an item without a uri keeps neither a
     * stale ViewDocumentAction nor an underline.
     */
    private fun showSuccess(roomId: String, fileData: MediaItem) {
        hideViews(
            IdResources.cancelButton,
            IdResources.progressIndicator,
            IdResources.errorText,
            IdResources.downloadButton,
            IdResources.deleteButton,
            IdResources.retryButton
        )
        successIndicatorView?.visibility = View.VISIBLE
        retryView.visibility = View.GONE
        setUnderline(textView, fileData.uri != null)
        actionView.setOnClickListener(null)
        fileData.uri?.let { uri ->
            val action = ViewDocumentAction(roomId, fileData.fileInfo, uri)
            actionView.setOnClickListener {
                onFileClick(this, action, it)
            }
        }
    }

    /**
     * Ids missing from the row are skipped rather than failing.
     */
    private fun hideViews(vararg ids: Int) {
        ids.forEach { id -> itemView.findViewById<View>(id)?.let { it.visibility = View.GONE } }
    }

    /**
     * result!! throws on null, so only a non-null error may be passed; the when has no else, so
     * each TransferError constant must map to a string.
     */
    private fun showErrorMessage(view: View, result: TransferError?) {
        val errorView = view.findViewById<TextView>(IdResources.errorText)
        val resId = when (result!!) {
            TransferError.FILE_EMPTY -> StringIds.errorFileEmpty
            TransferError.FILE_TOO_LARGE -> StringIds.errorFileTooLarge
            TransferError.FILE_TYPE_UNSUPPORTED -> StringIds.errorFileTypeUnsupported
            TransferError.ATTACHMENTS_DISABLED -> StringIds.errorAttachmentsDisabled
            TransferError.CONNECTION_LOST -> StringIds.errorConnectionLost
            TransferError.UPLOAD_FAILED -> StringIds.errorUploadFailed
            TransferError.DOWNLOAD_FAILED -> StringIds.errorDownloadFailed
        }
        errorView.text = view.context.getString(resId)
        errorView.visibility = View.VISIBLE
    }

    /**
     * Hides the progress, cancel and download views, then shows the error text, the retry button
     * unless the error rules it out, and the delete button.
     */
    private fun showFailure(roomId: String, id: String, result: TransferError?) {
        hideViews(
            IdResources.progressIndicator,
            IdResources.cancelButton,
            IdResources.downloadButton
        )
        showErrorMessage(itemView, result)
        bindPrimaryAction(RetryAction(roomId, id), result)
        bindCancelAction(DeleteAction(roomId, id))
    }

    /**
     * Reached through the else branch of bind: only the download button stays shown.
     */
    private fun showDownloadable(roomId: String, id: String) {
        hideViews(
            IdResources.cancelButton,
            IdResources.progressIndicator,
            IdResources.errorText,
            IdResources.retryButton,
            IdResources.deleteButton
        )
        bindDownloadAction(DownloadAction(roomId, id))
    }

    /**
     * Like showQueued, except that the indicator shows the item's own progress instead of 0.
     */
    private fun showPending(roomId: String, id: String, fileData: MediaItem) {
        showProgress(fileData.progress)
        this.bindRetryAction(CancelAction(roomId, id))
        hideViews(
            IdResources.errorText,
            IdResources.retryButton,
            IdResources.downloadButton,
            IdResources.deleteButton
        )
    }

    private fun showQueued(roomId: String, id: String) {
        showProgress(0)
        this.bindRetryAction(CancelAction(roomId, id))
        hideViews(
            IdResources.errorText,
            IdResources.retryButton,
            IdResources.downloadButton,
            IdResources.deleteButton
        )
    }

    /**
     * Shows progress 0 and hides every button, cancel included.
     */
    private fun showCancelling() {
        showProgress(0)
        hideViews(
            IdResources.cancelButton,
            IdResources.errorText,
            IdResources.retryButton,
            IdResources.downloadButton,
            IdResources.deleteButton
        )
    }

    fun bind(
        item: MediaItem,
        roomId: String,
        id: String
    ) {
        when (item.state) {
            TransferState.SUCCESS -> {
                this.showSuccess(roomId, item)
            }

            TransferState.FAILURE -> {
                this.showFailure(roomId, id, item.attachmentError)
            }

            TransferState.PENDING -> {
                this.showPending(roomId, id, item)
            }

            TransferState.QUEUED -> {
                this.showQueued(roomId, id)
            }

            TransferState.CANCELLING -> {
                this.showCancelling()
            }

            else -> {
                this.showDownloadable(roomId, id)
            }
        }
        // Reverses the styling from showSuccess for every other state.
        if (item.state != TransferState.SUCCESS) {
            actionView.setOnClickListener(null)
            successIndicatorView?.visibility = View.GONE
            retryView.visibility = View.VISIBLE
            setUnderline(textView, false)
        }
    }
}
