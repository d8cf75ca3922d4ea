/*
 * An empty class with only an explicit no-argument constructor and no state.
 */
package com.eltator.ivwen.home.logic

class TopicInviteFriendNotLoginBean {
    constructor() {
    }
}
