/*
 * Empty class with no members, so it holds no fields or behavior.
 */
package com.eltator.ivwen.mpmine.friend.search

class FindFriendsHead {
}
