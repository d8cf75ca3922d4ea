/*
 * Declares OtherSettingFlowerBean as an empty class with no members.
 */
package com.eltator.ivwen.video.ui

class OtherSettingFlowerBean
