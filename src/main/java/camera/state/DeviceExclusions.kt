package camera.state

import app.util2.DeviceInfo

/** Devices on which cameras are excluded from use */
object DeviceExclusions {

	/** Manufacturer -> device models on which camera capture is not started */
	private val primaryExclusions: Map<String, Set<String>> by lazy {
		mapOf(
			"alps" to setOf("PDA"),
			"Zebra Technologies" to setOf("MC9450BG"),
			"ONERugged" to setOf("M86X"),
			"iData" to setOf("K3Pro"),
			"ads-tec" to setOf("VMT9000")
		)
	}

	/** Manufacturer -> device models on which the front camera is not used */
	private val secondaryExclusions: Map<String, Set<String>> by lazy {
		mapOf(
			"Topicon" to setOf("mdt1065"),
			"POINTMOBILE" to setOf("PM68")
		)
	}

	private val isNotInPrimaryList: Boolean
		get() {
			val map = this.primaryExclusions

			val deviceInfo = DeviceInfo.instance

			// Lookup is exact and case-sensitive on both manufacturer and model. An unlisted
			// manufacturer gives null, and null counts as not excluded.
			return map[deviceInfo.getManufacturer()]?.contains(deviceInfo.getModel()) != true
		}

	val isNotInSecondaryList: Boolean
		get() {
			val map = this.secondaryExclusions

			val deviceInfo = DeviceInfo.instance

			return (map[deviceInfo.getManufacturer()]?.contains(deviceInfo.getModel())) != true
		}

	fun isAllowed(cameraController: CameraController): Boolean {
		// Only the primary list blocks capture here. The secondary list is checked separately,
		// when the front camera is looked up.
		return cameraController.isCameraAvailable && this.isNotInPrimaryList
	}
}
