/*
 * Sets the gender label from the user JSON: the woman drawable when gender equals Gender.FEMALE's
 * value, and the man drawable for any other value.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.ImageView

import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mptools.Gender

internal class UserInfoGenderBinder(private val builder: UserInfoBuilder) : (ImageView) -> Unit {
    override fun invoke(ivGender: ImageView) {
        if (builder.controller.user.getIntValue("gender") == Gender.FEMALE.value()) {
            ivGender.setImageResource(R.drawable.label_woman)
        } else {
            ivGender.setImageResource(R.drawable.label_man)
        }
    }

}
