package camera.state

import peer.call.MediaTrackState

/**
 * CameraFirstFrameState must be tested before CameraCapturerProvider, which it implements;
 * otherwise live video would report MUTED.
 */
internal fun CallEvent.toTrackState() : MediaTrackState =

	when (this) {
		// Means that the first frame has found its way
		is CameraFirstFrameState -> MediaTrackState.LIVE

		// Anything below that is presented as MUTED state
		is CameraCapturerProvider -> MediaTrackState.MUTED

		// When idled, the related track is to be stopped as far as outsiders can understand
		is NullVideoSource -> MediaTrackState.ENDED

		// No more possible conversions available at this time
		else -> throw NoWhenBranchMatchedException()
	}
