/*
 * Maps the integer selection type from the bridge to one of four honours, each paired with a fixed
 * cover drawable and a hardcoded tip text.
 */
package com.eltator.ivwen.home.collection.view

import com.eltator.ivwen.home.R

enum class MPCollectionEspressoType {
    MeipianJing,
    CollectionJing,
    NewComing,
    FriendLike;

    companion object {
        /**
         * The values 1 to 4 follow declaration order, and 0, negatives or anything above 4 yield
         * null, which makes the dialog dismiss itself.
         */
        fun from(value: Int): MPCollectionEspressoType? = when(value) {
            1 -> MeipianJing
            2 -> CollectionJing
            3 -> NewComing
            4 -> FriendLike
            else -> null
        }
    }

    /**
     * The when covers every constant without an else, so adding a constant will not compile until
     * it gets an image here.
     */
    val imageRes: Int
        get() {
            return when(this) {
                NewComing -> R.drawable.home_img_new_coming
                FriendLike -> R.drawable.home_img_friend_like
                MeipianJing -> R.drawable.home_img_meipian_jing
                CollectionJing -> R.drawable.home_img_collection_jing
            }
        }

    /**
     * The tips are string literals rather than resources, so they do not change with the device
     * locale.
     */
    val tips: String
        get() {
            return when(this) {
                NewComing -> "刚开始创作的美友发布的内容，有机会获得此荣誉"
                FriendLike -> "一段时间内受到较多美友喜爱的内容，有机会获得此荣誉"
                MeipianJing -> "受到众多美友喜爱、收藏并分享的优质内容，有机会获得此荣誉"
                CollectionJing -> "参与话题的优质内容，有机会获得此荣誉"
            }
        }
}
