package com.eltator.mplogin.service

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The login module's avatar-picking service as ARouter registers it (/account/pickservice). No
 * caller asks it for anything yet: the avatar is picked and uploaded on the register screen
 * (LoginAuthService.uploadImage).
 */
class PickAvatarService : IProvider {
    override fun init(context: Context?) {
    }
}
