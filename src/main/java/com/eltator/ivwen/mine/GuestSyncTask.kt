package com.eltator.ivwen.mine

/** Background step after the device sync: moves the guest's data to the user, if one signed in. */
class GuestSyncTask private constructor() : Runnable {
    override fun run() {
        if (MPUserService.hasLoggedIn()) MPUserService.syncGuestData()
    }

    companion object {
        @JvmField
        val instance = GuestSyncTask()
    }
}
