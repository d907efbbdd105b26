package net.quaritor.sabhalib.view.permission

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.call.ui.PipPermissionChecker

/**
 * Base of [PermissionActivity]: hands it the picture-in-picture and overlay query before its
 * onCreate reads it.
 */
internal abstract class PermissionBaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        (this as PermissionActivity).pip = PipPermissionChecker(this)
        super.onCreate(savedInstanceState)
    }
}
