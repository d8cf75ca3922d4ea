package com.eltator.ivwen.home

import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.AppLog
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/** A page of selected articles that failed to load: logged; the list stays as it was. */
class ArticleLoadErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        AppLog.d("tag", "selected articles load failed: $e")
    }
}

/** The load of a page of selected articles ended: nothing more to do. */
class ArticleLoadDisposeAction : Action {
    override fun run() {
    }
}

/** The report of the articles shown: its answer is not read. */
class ShowedArticleObserver : Observer<JSONObject> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(t: JSONObject) {}
    override fun onError(e: Throwable) {
        AppLog.d("tag", "showed articles report failed: $e")
    }
    override fun onComplete() {}
}
