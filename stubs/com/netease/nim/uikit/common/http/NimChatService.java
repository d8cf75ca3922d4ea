// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.common.http;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The app server's private-message endpoint: it delivers a chat message (text and extension) to the partner. */
public interface NimChatService {
    @POST("im/chat/send")
    Observable<JSONObject> imYXChat(@Body Object body);
}
