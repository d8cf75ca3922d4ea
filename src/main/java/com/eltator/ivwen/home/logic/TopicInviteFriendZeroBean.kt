/*
 * Declares an empty class with no fields, methods or constructor parameters.
 */
package com.eltator.ivwen.home.logic

class TopicInviteFriendZeroBean {
}
