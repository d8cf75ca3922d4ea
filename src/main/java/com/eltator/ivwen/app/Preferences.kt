package com.eltator.ivwen.app

/**
 * The user the app runs for, as the dependency graph hands it out (MPUser).
 */
interface Preferences {
    /** The user's id; "1000" stands for a guest. */
    val userId: String

    val isGuest: Boolean
        get() = userId == GUEST_ID

    companion object {
        /** The id of the guest account. */
        const val GUEST_ID = "1000"
    }
}
