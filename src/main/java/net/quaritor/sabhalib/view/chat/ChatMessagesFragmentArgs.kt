package net.quaritor.sabhalib.view.chat

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * roomId falls back to "" when the argument was never supplied.
 */
data class ChatMessagesFragmentArgs(val roomId: String = "") : NavArgs {

    /**
     * @return a Bundle with the args from this Args object, stored by keys within the Bundle
     */
    fun toBundle() = Bundle().also {
        it.putString("roomId", roomId)
    }

    /**
     * @return a SavedStateHandle with the args from this Args object, stored on keys within the SavedStateHandle
     */
    fun toSavedStateHandle() = SavedStateHandle().also {
        // Uses the same "roomId" key as toBundle, so both stores hold the argument identically.
        it["roomId"] = roomId
    }

    companion object {
        /**
         * Reconstructs ChatMessagesFragmentArgs from a Bundle using exactly the keys that [toBundle] uses to store the args
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChatMessagesFragmentArgs {
            // Unparcelling then uses this class's loader.
            bundle.classLoader = ChatMessagesFragmentArgs::class.java.classLoader
            // A missing key yields "". A key that is present but holds null throws
            // IllegalArgumentException.
            return ChatMessagesFragmentArgs(
                if (bundle.containsKey("roomId"))
                    bundle.getString("roomId")
                        ?: throw IllegalArgumentException("Argument \"roomId\" is marked as non-null but was passed a null value.")
                else ""
            )
        }

        /**
         * Reconstructs ChatMessagesFragmentArgs from a SavedStateHandle using exactly the keys that [toSavedStateHandle] uses to store the args
         */
        @JvmStatic
        fun fromSavedStateHandle(
            savedStateHandle: SavedStateHandle
        ): ChatMessagesFragmentArgs = ChatMessagesFragmentArgs(
            if (savedStateHandle.contains("roomId"))
                savedStateHandle.get<String>("roomId")
                    ?: throw IllegalArgumentException("Argument \"roomId\" is marked as non-null but was passed a null value")
            else ""
        )
    }
}
