/*
 * Lists the privacy levels of a published work, each with an integer code, and converts Privacy
 * codes into these codes.
 */
package com.eltator.ivwen.foundation.enums

//文章发表的内容
enum class WorksPrivacy(private val mValue: Int) {
    PRIVATE(0),
    PUBLIC(1),
    ENCRYPT(2),//密码可见
    SECRET(3),//仅封面可见
    PAID(4)//付费可见

    ;

    fun value(): Int {
        return mValue
    }

    companion object {
        /**
         * Matches the code against each Privacy constant and returns the WorksPrivacy code of the
         * same name; a code matching none of them gives -1.
         */
        fun privacyTransToWorksPrivacy(privacy: Int): Int {
            return when (privacy) {
                Privacy.PUBLIC.value() -> PUBLIC.value()
                Privacy.ENCRYPT.value() -> ENCRYPT.value()
                Privacy.PAID.value() -> PAID.value()
                Privacy.PRIVATE.value() -> {
                    PRIVATE.value()
                }
                Privacy.SECRET.value() -> {
                    SECRET.value()
                }
                else -> -1
            }
        }

    }


}
