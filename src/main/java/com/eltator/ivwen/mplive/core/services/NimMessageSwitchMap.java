/*
 * Three lookup tables that turn an enum constant's ordinal into a case number starting at 1, the
 * shape a switch over an enum can index instead of comparing constants. Two tables cover message
 * types and hold identical entries, and the third covers chat room notification types. Every table
 * is sized by its enum's values() and filled once in the static initializer. Any constant not
 * listed reads 0, the int default.
 */
package com.eltator.ivwen.mplive.core.services;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import kotlin.Metadata;

/**
 * Switch mappings for {@link MsgTypeEnum} and {@link NotificationType}.
 */
@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 0})
public final class NimMessageSwitchMap {
    // Sizing from values() at class load keeps every ordinal of the loaded enum in range;
    // constants without an entry simply read 0.
    public static final int[] $SwitchMap$com$netease$nimlib$sdk$msg$constant$MsgTypeEnum = new int[MsgTypeEnum.values().length];
    // Declared final without an initializer, so the static block must assign it exactly once; it
    // ends up with the same content as the table above.
    public static final int[] $SwitchMap$com$netease$nimlib$sdk$msg$constant$MsgTypeEnum$;
    public static final int[] $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType;

    static {
        // text reads 1, custom reads 2 and notification reads 3. A message of any other type reads
        // 0, so it matches no numbered case.
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$MsgTypeEnum[MsgTypeEnum.text.ordinal()] = 1;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$MsgTypeEnum[MsgTypeEnum.custom.ordinal()] = 2;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$MsgTypeEnum[MsgTypeEnum.notification.ordinal()] = 3;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$MsgTypeEnum$ = new int[MsgTypeEnum.values().length];
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$MsgTypeEnum$[MsgTypeEnum.text.ordinal()] = 1;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$MsgTypeEnum$[MsgTypeEnum.custom.ordinal()] = 2;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$MsgTypeEnum$[MsgTypeEnum.notification.ordinal()] = 3;
        // The numbers follow the order written here, not the enum's own order, so code matching on
        // them depends on this listing.
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType = new int[NotificationType.values().length];
        // For example, ChatRoomMemberIn stores 1 in its ordinal's slot and
        // ChatRoomQueueBatchChange stores 20. Any notification type left out reads 0.
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomMemberIn.ordinal()] = 1;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomMemberExit.ordinal()] = 2;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomMemberBlackAdd.ordinal()] = 3;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomMemberBlackRemove.ordinal()] = 4;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomMemberMuteAdd.ordinal()] = 5;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomMemberMuteRemove.ordinal()] = 6;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomManagerAdd.ordinal()] = 7;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomManagerRemove.ordinal()] = 8;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomCommonAdd.ordinal()] = 9;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomCommonRemove.ordinal()] = 10;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomClose.ordinal()] = 11;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomInfoUpdated.ordinal()] = 12;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomMemberKicked.ordinal()] = 13;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomMemberTempMuteAdd.ordinal()] = 14;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomMemberTempMuteRemove.ordinal()] = 15;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomMyRoomRoleUpdated.ordinal()] = 16;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomQueueChange.ordinal()] = 17;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomRoomMuted.ordinal()] = 18;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomRoomDeMuted.ordinal()] = 19;
        $SwitchMap$com$netease$nimlib$sdk$msg$constant$NotificationType[NotificationType.ChatRoomQueueBatchChange.ordinal()] = 20;
    }
}
