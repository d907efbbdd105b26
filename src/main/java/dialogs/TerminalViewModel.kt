package dialogs

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.navigation.NavArgs

/**
 * Arguments of the terminal screen: the string ids of its title and description.
 */
data class TerminalViewModel(@StringRes val titleRes: Int, @StringRes val descriptionRes: Int) : NavArgs {

    fun toBundle() = Bundle().also {
        it.putInt("titleRes", titleRes)
        it.putInt("descriptionRes", descriptionRes)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            TerminalViewModel(bundle.getInt("titleRes"), bundle.getInt("descriptionRes"))
    }
}
