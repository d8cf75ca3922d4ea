// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a chat room's message.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/** A message in a chat room: its session id is the room's id. */
public interface ChatRoomMessage extends IMMessage {
}
