package com.eltator.ivwen.home.collection.home.base

/** [FeedBaseTrackerModel] under the name the followed-topics list takes it by. */
typealias RxFeedBaseTrackerModel = FeedBaseTrackerModel
