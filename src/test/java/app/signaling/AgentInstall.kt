package app.signaling

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import net.quaritor.comm.AgentCommService
import org.robolectric.Shadows.shadowOf

/** Installs the stand-in agent, signed like the app, with its comm service and binder, the way Android would. */
fun installAgent(context: Application, agent: AgentCommService) {
    val component = ComponentName("net.quaritor.comm", AgentCommService::class.java.name)
    val signature = Signature("0a1b2c3d")
    val pm = shadowOf(context.packageManager)
    pm.getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(signature)
    pm.installPackage(PackageInfo().apply {
        packageName = component.packageName
        signatures = arrayOf(signature)
        applicationInfo = ApplicationInfo().apply { packageName = component.packageName }
    })
    pm.addServiceIfNotPresent(component)
    pm.addIntentFilterForService(component, IntentFilter("net.quaritor.comm.START_SERVICE"))
    shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
        Intent().setComponent(component), component, agent.onBind(null))
}
