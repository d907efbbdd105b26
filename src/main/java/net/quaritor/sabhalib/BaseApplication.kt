/*
 * Tracks which activity is in the foreground and keeps its own back stack as a map from each
 * activity component to the component that launched it, so back navigation can restart that
 * launcher as a new task. Launches go through startActivityWithLauncher, which stamps the current
 * foreground component into the intent. The lifecycle tracker reads that extra on each created,
 * started, resumed and paused callback to add a link, and splices links out when an activity is
 * destroyed. navigateBack consumes a link, skips launchers in PIP mode, and marks the component it
 * leaves as ignored so its pending callbacks cannot re-add the link.
 */
package net.quaritor.sabhalib

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.NavHostFragment
import net.quaritor.sabhalib.data.MediaSetup
import net.quaritor.sabhalib.view.BaseActivity
import net.quaritor.sabhalib.view.MainActivity
import net.quaritor.sabhalib.view.call.CallActivity
import app.call.ui.PipMode
import app.util2.BuildFlags
import app.util2.ComponentNames
import app.util2.DebugLogger

abstract class BaseApplication : Application() {
    private val logger: DebugLogger = DebugLogger()
    /**
     * Only BaseActivity instances are added (on create) and removed on destroy; used to find the
     * live activity whose intent needs its launcher extra rewritten.
     */
    private val activeActivities: MutableSet<Activity> = mutableSetOf()
    /**
     * Keyed by component name, so all instances of the same activity class share one recorded
     * mode.
     */
    private val pipModes: MutableMap<ComponentName, PipMode> = hashMapOf()
    private val ignoredComponents: MutableSet<ComponentName?> = hashSetOf() // Don't include in backstack
    /**
     * Key is a component, value is the component to start when navigating back from it. It is a
     * var because pruneLauncherComponents replaces the whole map.
     */
    private var launcherComponents: MutableMap<ComponentName, ComponentName> = hashMapOf()

    // Lifecycle Callbacks
    private var foregroundActivity: BaseActivity? = null
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        ActivityLifecycleTracker()

    private inner class ActivityLifecycleTracker : ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            // Created, started and resumed clear the ignored mark, so a component left through
            // navigateBack becomes linkable again once it returns.
            ignoredComponents.remove(activity.getComponentName())
            updateForegroundActivity(activity, "RESUMED")
        }

        override fun onActivityPaused(activity: Activity) {
            // Pause re-reports the same activity instead of clearing it, and it does not clear the
            // ignored mark, so a component being left through navigateBack is not relinked here.
            updateForegroundActivity(activity, "PAUSED")
        }

        override fun onActivityStopped(activity: Activity) {
            // Identity check: a late stop of an older activity must not wipe a newer foreground.
            if (foregroundActivity === activity) {
                updateForegroundActivity(null, "STOPPED")
            }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            ignoredComponents.remove(activity.getComponentName())
            updateForegroundActivity(activity, "CREATED")
            // Other activity types get foreground handling but are never tracked here.
            if (activity is BaseActivity) activeActivities.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            ignoredComponents.remove(activity.getComponentName())
            updateForegroundActivity(activity, "STARTED")
        }

        override fun onActivityDestroyed(destroyedActivity: Activity) {
            val isForegroundActivityBeingDestroyed =
                foregroundActivity === destroyedActivity
            if (isForegroundActivityBeingDestroyed) {
                updateForegroundActivity(null, "DESTROYED")
            }

            val componentNameOfDestroyedActivity = destroyedActivity.getComponentName()
            // The destroyed component's own link target, where back from it would have gone.
            val indexBeingDestroyed =
                launcherComponents[componentNameOfDestroyedActivity]

            // Reverse lookup: the key of an entry whose value is the destroyed component, an
            // activity that would navigate back to it.
            var launcherOfDestroyedActivity: ComponentName? = findLauncherOfComponent(
                componentNameOfDestroyedActivity
            )

            // Remove two links regardless of hierarchy.
            launcherComponents
                .remove(componentNameOfDestroyedActivity)
            // Example: with {X->D, D->L}, destroying D removes both entries and then adds X->L, so
            // back from X skips D. If D had no link, X's link is dropped and no new one is added.
            if (launcherOfDestroyedActivity != null) {
                launcherComponents
                    .remove(launcherOfDestroyedActivity)
            }

            // Consecutively establish new link regardless of hierarchy.
            if (launcherOfDestroyedActivity != null && indexBeingDestroyed != null) {
                launcherComponents.put(
                    launcherOfDestroyedActivity,
                    indexBeingDestroyed
                )
            }


            // Rewrites the extra on X's live activity so its later lifecycle updates rebuild X->L
            // instead of X->D. If D had no link, the extra becomes null and the next update
            // removes X's link.
            val activity: BaseActivity? = activeActivities.firstOrNull {
                it.getComponentName() == launcherOfDestroyedActivity
            } as BaseActivity?
            if (activity != null) {
                logger.logDebug {
                    ("Update " + ComponentNames.getSimpleClassName(
                        activity.getComponentName()
                    )
                            + " launcher to " + indexBeingDestroyed?.let {
                        ComponentNames.getSimpleClassName(it)
                    })
                }
                activity.intent
                    .putExtra(
                        "net.quaritor.sabhalib.LAUNCHER_COMPONENT_NAME",
                        indexBeingDestroyed
                    )
            }

            activeActivities.remove(destroyedActivity)
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {

        }
    }

    private fun alwaysTrue() = true

    /**
     * Searches by value. If several components point to the same one, only the first in HashMap
     * iteration order is returned.
     */
    private fun findLauncherOfComponent(componentName: ComponentName?): ComponentName? {
        return launcherComponents
            .entries.find { (_, value) -> value == componentName }
            ?.key // The link that has this component as the end point.
    }

    fun navigateBackFrom(activity: BaseActivity): Boolean {
        val componentName = activity.getComponentName()
        return navigateBack(componentName)
    }

    /**
     * Navigates back from a component by starting the previous activity in the backstack.
     * @param componentName The component that is navigated back from.
     * @return whether navigating back was handled.
     */
    private fun navigateBack(componentName: ComponentName): Boolean {
        val originalState = launcherMapString()
        // originalState is captured before any change, so the log shows the map before and after
        // navigation.
        fun logNavigateBack(newForegroundComponent: ComponentName?, info: String?) {
            if (BuildFlags.instance.shouldSkipPermission()) {
                logger.logDebug {
                    "Navigate back from " + ComponentNames.getSimpleClassName(componentName) +
                            " to " + (newForegroundComponent?.let { ComponentNames.getSimpleClassName(it) }) +
                            ". " + originalState +
                            "==>" + launcherMapString() + ". " +
                            info
                }
            }
        }

        // Marked ignored first so the pause callback this activity still receives cannot re-add
        // its link through updateForegroundActivity.
        ignoredComponents.add(componentName)
        // Every path of this method returns true, including when there are no links at all.
        if (launcherComponents.isNotEmpty()) {
            // Removing the entry consumes the link, so a second back from the same component finds
            // nothing.
            val newForeground: ComponentName? = launcherComponents.remove(componentName)
            if (newForeground == null) {
                logNavigateBack(
                    null,
                    "It's not specified where to navigate back from this activity."
                )
                val alwaysTrue = alwaysTrue()
                // With no link to follow, drops every link keyed by an ignored component.
                pruneLauncherComponents()
                return alwaysTrue
            }

            val pipMode = pipModes.get(newForeground)
            // A launcher in native or custom PIP mode is skipped by recursing from it, which
            // consumes its link too. Example: {C->B, B->A} with B in PIP: back from C starts A and
            // leaves the map empty.
            if (pipMode == PipMode.NATIVE || pipMode == PipMode.CUSTOM) {
                logNavigateBack(
                    newForeground,
                    ComponentNames.getSimpleClassName(
                        componentName
                    ) + " is in PIP mode: " + pipMode + "."
                )
                return navigateBack(newForeground)
            }
            logNavigateBack(newForeground, null)
            val intent = Intent()
            intent.setComponent(newForeground)

            startActivityWithoutHistory(intent)
            return true
        } else {
            return alwaysTrue()
        }
    }

    private fun pruneLauncherComponents() {
        launcherComponents =
            launcherComponents.filterKeys { !ignoredComponents.contains(it) }
                .toMutableMap()
    }

    private fun startActivityWithoutHistory(intent: Intent) {
        // Replaces any flags with NEW_TASK, which Android requires when an activity is started
        // from a non-activity context such as the Application.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        super.startActivity(intent)
    }

    /**
     * Returns null when there is no foreground activity, it hosts no NavHostFragment, or the
     * controller has no current destination; only the first NavHostFragment is checked.
     */
    fun getCurrentDestinationId(): Int? {
        val navHostFragment = foregroundActivity
            ?.getSupportFragmentManager()
            ?.fragments
            ?.filterIsInstance<NavHostFragment>()
            ?.firstOrNull()

        val navController = navHostFragment
            ?.navController
        return navController?.currentDestination?.id
    }

    /**
     * Debug form of the links using simple class names, e.g. "[C->B, B->A]"; an empty map gives
     * "[]".
     */
    private fun launcherMapString(): String {
        val stringBuilder: StringBuilder = StringBuilder("[")
        for (entry in launcherComponents.entries) {
            // Length above one means an entry was already written after "[", so a separator is
            // needed.
            if (stringBuilder.length > 1) stringBuilder.append(", ")
           stringBuilder.append(ComponentNames.getSimpleClassName(entry.key)+
                        "->"+ ComponentNames.getSimpleClassName(entry.value))
        }
        return stringBuilder.append("]").toString()
    }

    private fun logSetForeground(
        componentName: ComponentName?,
        state: String?,
        info: String?
    ) {
        // Logging happens only when BuildFlags.instance.shouldSkipPermission() returns true.
        if (BuildFlags.instance.shouldSkipPermission()) {
            val message: String = "Set foreground activity " +
                    (componentName?.let { ComponentNames.getSimpleClassName(it) }) + " " +
                    state + "." + info
            logger.logDebug { message }
        }
    }

    /**
     * @param activity pass null when the foreground activity is stopped or destroyed.
     * @param info the lifecycle state being reported.
     */
    private fun updateForegroundActivity(activity: Activity?, info: String?) {
        val componentName = activity?.componentName
        val log = { msg: String? -> logSetForeground(componentName, info, msg) }
        // A null activity (stop or destroy) unsets the foreground without touching the links.
        if (componentName == null) {
            log("Unset foreground activity.")
            this.foregroundActivity = null
            return
        }
        if (activity !is BaseActivity) {
            log("The activity is not BaseActivity. Not set as foreground.")
            this.foregroundActivity = null
            return
        }
        val intent: Intent = activity.getIntent()
        // The class-typed getParcelableExtra overload exists only from Android 13 (API 33), so
        // older versions use the untyped one.
        val launcherComponentName =
            if (BuildFlags.instance.isAtLeastTiramisu()) intent.getParcelableExtra<ComponentName?>(
                "net.quaritor.sabhalib.LAUNCHER_COMPONENT_NAME",
                ComponentName::class.java
            ) else intent.getParcelableExtra<ComponentName>(
                "net.quaritor.sabhalib.LAUNCHER_COMPONENT_NAME"
            )
        // With no launcher in the intent, the activity's own link is dropped, so back from it will
        // not start anything.
        if (launcherComponentName == null) {
            val originalState = launcherMapString()
            val removed = launcherComponents.remove(activity.componentName)
            log(
                ("The activity that launched this activity is not specified in the intent. Removed: "
                        + (removed?.let { ComponentNames.getSimpleClassName(it) }) + ". " +
                        originalState + "=>" + launcherMapString() + ".")
            )
        } else {
            val originalState = launcherMapString()
            // The activity is being navigated back from, so its link is not recreated.
            if (ignoredComponents.contains(componentName)) {
                log(
                    ("Launched from " + ComponentNames.getSimpleClassName(launcherComponentName) +
                            ". The launched " + ComponentNames.getSimpleClassName(
                        activity.componentName
                    )
                            + " is illegal to be foreground. Ignore. " + originalState + ".")
                )
            } else if (ignoredComponents.contains(launcherComponentName)) {
                // The launcher is ignored, so no link is added; back from this activity will not
                // return to a component being left.
                log("Launched from " + ComponentNames.getSimpleClassName(launcherComponentName) + ". The launching " + ComponentNames.getSimpleClassName(
                    launcherComponentName
                ) + " is illegal for backstack.  " + originalState + "=>" + launcherMapString() + ".")
            } else {
                // Assuming the current activity is the head of linked nodes, we
                // establish a  straight link to a non-existing node.
                // If the current activity shares the same component as a linked node, the old
                // link is replaced to the new.
                launcherComponents.put(componentName, launcherComponentName)
                val linkedState = launcherMapString()

                var oldLinkEnd: ComponentName? = null
                // To prevent cyclic link, remove a link from the launcher to the current
                // component (directly if exists). This cuts off the link between the
                // current and the launcher. The new component will have its own stack.
                val launchersLauncher = launcherComponents[launcherComponentName]
                // Example: A launched B earlier, so the map holds A->B. Now B launches A again:
                // A->B is put (overwriting A's old value), then map[B] is A, so B->A is removed
                // and back from A goes to B only.
                if (launchersLauncher == activity.componentName) {
                    oldLinkEnd = launcherComponents.remove(launcherComponentName)
                }
                log(
                    ("Launched from " + ComponentNames.getSimpleClassName(launcherComponentName) +
                            ". " +
                            (if (oldLinkEnd != null) ("Cycle removed: " + ComponentNames.getSimpleClassName(
                                launcherComponentName
                            ) +
                                    "->" + ComponentNames.getSimpleClassName(oldLinkEnd) + ".")
                            else "No cycle.") +
                            " " + originalState + "=>" + linkedState + "=>" + launcherMapString() + ".")
                )
            }
        }
        // Reached in every BaseActivity branch, so foreground tracking is independent of whether a
        // link was made.
        this.foregroundActivity = activity
    }

    override fun onCreate() {
        super.onCreate()
        // Registered before any activity is created, so the first callbacks are tracked.
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
        logger.initLogger("BaseApplication")
    }

    fun openMainActivity() {
        startActivityWithLauncher(Intent(applicationContext, MainActivity::class.java))
    }

    /**
     * Builds but does not launch the intent; openChatRoom launches it with the launcher extra.
     */
    fun createChatRoomIntent(roomId: String): Intent {
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.setAction("net.quaritor.sabhalib.chat.CHAT_ROOM_SHOW_ACTION")
        intent.putExtra("net.quaritor.sabhalib.bundle.key.ROOM_ID", roomId)
        return intent
    }

    fun openChatRoom(roomId: String) {
        startActivityWithLauncher(createChatRoomIntent(roomId))
    }

    fun startCall(callId: String, mediaSetup: MediaSetup) {
        startActivityWithLauncher(
            CallActivity.newIntent(
                this,
                callId,
                mediaSetup
            )
        )
    }

    fun startActivityWithLauncher(intent: Intent) {
        // Null when nothing is in the foreground; the extra is then null and the launched activity
        // gets no back link.
        val launcher = foregroundActivity?.componentName
        // setFlags replaces any flags the caller put on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("net.quaritor.sabhalib.LAUNCHER_COMPONENT_NAME", launcher)
        super.startActivity(intent)
    }

    fun isForegroundStarted(): Boolean {
        // False when there is no foreground activity.
        return foregroundActivity?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == true
    }

    fun setPipMode(activity: BaseActivity, newMode: PipMode) {
        pipModes.put(activity.componentName, newMode)
    }
}
