package util

import android.content.Context
import android.os.PowerManager

object BatteryOptimizationHelper {
    /** True when the user has exempted this app from battery optimisation. */
    fun isIgnoringBatteryOptimizations(context: Context): Boolean =
        context.getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(context.packageName)
}
