package com.eltator.mpnotice.ui

import com.eltator.ivwen.mvvm2.ui.MPLayout

/**
 * The rows of the notice settings (NoticeActivity without a channel, "消息提醒设置"): one switch a kind of notice,
 * each reading and writing the model's "settings".
 */
class NoticeSettingsBuilder(val parent: NoticeActivityController) : (MPLayout) -> Unit {
    override fun invoke(layout: MPLayout) {
        layout.display { SwitchItemFactory(this@NoticeSettingsBuilder)(this) }
        layout.display { CommentSwitchItemFactory(this@NoticeSettingsBuilder)(this) }
        layout.display { FollowOptionItemFactory(this@NoticeSettingsBuilder)(this) }
        layout.display { FavoriteSwitchItemFactory(this@NoticeSettingsBuilder)(this) }
        layout.display { CreditsItemFactory(this@NoticeSettingsBuilder)(this) }
        layout.display { NoticeSettingsDividerFactory(this) }
        layout.display { TwoLineOptionFactory(this@NoticeSettingsBuilder)(this) }
        layout.display { OptionItemFactory(this@NoticeSettingsBuilder)(this) }
    }
}
