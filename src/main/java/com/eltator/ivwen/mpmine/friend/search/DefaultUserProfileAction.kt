package com.eltator.ivwen.mpmine.friend.search

/** What a recommended user's row does after opening that user's page: nothing more. */
object DefaultUserProfileAction : () -> Unit {
    override fun invoke() {
    }
}
