// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: what entering a chat room takes.
package com.netease.nimlib.sdk.chatroom.model;

/** The chat room to enter, by its id. */
public class EnterChatRoomData {
    private final String roomId;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
