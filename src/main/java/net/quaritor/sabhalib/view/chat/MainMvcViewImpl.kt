/*
 * Main screen view that inflates the activity_main layout and exposes its navigation view and
 * drawer layout to callers through the ChatMainMvcView properties.
 */
package net.quaritor.sabhalib.view.chat

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import net.quaritor.sabhalib.R
import net.quaritor.sabhalib.view.BaseMvcView

class MainMvcViewImpl(private val activity: Activity) : BaseMvcView(), ChatMainMvcView {

    /**
     * lateinit: reading either property before onHostActivityCreate has run throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var navigationView: NavigationView
        private set
    override lateinit var drawer: DrawerLayout
        private set

    override fun onHostActivityCreate(container: ViewGroup?) {
        // The view is inflated with attachToRoot false, so the container only supplies layout
        // parameters. The inflated root is stored before the two lookups below.
        rootView = LayoutInflater.from(activity).inflate(R.layout.activity_main, container, false)
        navigationView = findViewById(R.id.nav_view)
        drawer = findViewById(R.id.drawer_layout)
    }
}
