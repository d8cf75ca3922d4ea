// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: what entering a chat room answers.
package com.netease.nimlib.sdk.chatroom.model;

/** The chat room entered (nothing of it is read). */
public class EnterChatRoomResultData {
}
