package com.umeng.apm.monitor

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The contacts-friends service: the user's phone contacts on and off the app, and the invite text. */
interface MPApiService {
    /** The text of the SMS that invites a contact. */
    @POST("user/contacts/invite-text")
    fun getInviteText(@Body params: HashMap<String, Any>): Observable<InviteResult>

    /** page (from 0), friend_id: the contacts who joined and those who did not (contacts_unjoined). */
    @POST("user/contacts/seek")
    fun seekContacts(@Body params: HashMap<String, Any>): Observable<SeekContactsBean>
}
