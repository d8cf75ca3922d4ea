package com.umeng.apm.monitor

import com.eltator.ivwen.mpcommon.bean.friend.MPUserCardBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The friends service: the user's phone contacts on and off the app, the invite text, and the
 * people nearby and the experts lists.
 */
interface MPApiService {
    /** The text of the SMS that invites a contact. */
    @POST("user/contacts/invite-text")
    fun getInviteText(@Body params: HashMap<String, Any>): Observable<InviteResult>

    /** page (from 0), friend_id: the contacts who joined and those who did not (contacts_unjoined). */
    @POST("user/contacts/seek")
    fun seekContacts(@Body params: HashMap<String, Any>): Observable<SeekContactsBean>

    /** page (from 0), latitude, longtitude: the users nearest to that place, nearest first (nearby). */
    @POST("friend/nearby")
    fun getNearby(@Body params: MutableMap<String, Any?>): Observable<MPUserCardBean.Page>

    /** page (from 0): the experts, most followed first (experts). */
    @POST("friend/experts")
    fun getExperts(@Body params: MutableMap<String, Any?>): Observable<MPUserCardBean.Page>
}
