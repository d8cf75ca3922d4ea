package com.eltator.ivwen.home.collection.home

import com.eltator.ivwen.app.RxViewModel

/**
 * The topic tab's model (HomeTopicFragment, HomeTopicController): the tab only hosts its three
 * pages (discover, followed topics, short content), which load their own lists, so it holds no
 * data of its own; the controller hears its events like any stateful controller's.
 */
class HomeTopicModel : RxViewModel()
