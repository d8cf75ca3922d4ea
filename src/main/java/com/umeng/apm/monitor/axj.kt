package com.umeng.apm.monitor

/** The gift-giving model (GiftGivingModel) under the short names that its screens use. */
class axj : GiftGivingModel() {
    /** The name of the gift kind (flowers ...). */
    fun C(): String = parseGiftType()

    /** The FAQ text of the gift. */
    fun o(): String = faqContent

    /** The text of the FAQ's link on the right. */
    fun q(): String = faqFlowerRight

    /** Where the FAQ's link on the right leads. */
    fun r(): String = faqFlowerRightUri
}
