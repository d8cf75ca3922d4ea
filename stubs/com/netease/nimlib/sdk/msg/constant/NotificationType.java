// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk.msg.constant;

/** The kinds of chat-room notification messages. */
public enum NotificationType {
    ChatRoomMemberIn, ChatRoomMemberExit, ChatRoomMemberBlackAdd, ChatRoomMemberBlackRemove, ChatRoomMemberMuteAdd,
    ChatRoomMemberMuteRemove, ChatRoomManagerAdd, ChatRoomManagerRemove, ChatRoomCommonAdd, ChatRoomCommonRemove,
    ChatRoomClose, ChatRoomInfoUpdated, ChatRoomMemberKicked, ChatRoomMemberTempMuteAdd, ChatRoomMemberTempMuteRemove,
    ChatRoomMyRoomRoleUpdated, ChatRoomQueueChange, ChatRoomRoomMuted, ChatRoomRoomDeMuted, ChatRoomQueueBatchChange
}
