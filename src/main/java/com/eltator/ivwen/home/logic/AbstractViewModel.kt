package com.eltator.ivwen.home.logic

import android.view.ViewGroup
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.home.ui.AbstractView
import com.eltator.ivwen.router.RouterWrapper
import io.reactivex.observers.DisposableObserver

/**
 * Base of the home screens' view models: an [RxViewModel], given its services by the home
 * component when it is made, that can build the [AbstractView] that
 * shows it ([createView]), open a link and report a tracked event to its listeners.
 */
abstract class AbstractViewModel : RxViewModel() {

    init {
        // The home component has an inject overload for each model that takes services; it is
        // found by the model's own class, so a model without one is simply not injected.
        if (injector == null) {
            // Building the component (HomeDependencyModule's first use) sets the injector.
            try {
                Class.forName("com.eltator.ivwen.home.HomeDependencyModule")
            } catch (e: ClassNotFoundException) {
            } catch (e: LinkageError) {
                // the component could not be built (no app component yet): the model's maker
                // gives it its services
            }
        }
        injector?.invoke(this)
    }

    companion object {
        /**
         * Gives a new model its services: set by the home component when it is built
         * (HomeDependencyModule: HomeComponent.inject overload of the model's class, found by
         * reflection), so the models don't name the component that names them all.
         */
        @JvmStatic
        var injector: ((AbstractViewModel) -> Unit)? = null
    }

    /** The API observer of the home models: the same answer handling as RxViewModel's. */
    open class ActionHandler(viewModel: AbstractViewModel) : RxViewModel.ActionHandler(viewModel)

    /**
     * The observer the home models subscribe to their list calls with: an answer in the app's
     * envelope whose code is not 1000 goes to [onErrorCode], any other answer to [onResponse] (by
     * default on to [onResult]), a network or parse error, or an exception thrown while the answer
     * is read, to [onFailure]. It is kept in the model's disposables while it runs.
     */
    open class SafeObserver<T : Any>(val viewModel: RxViewModel) : DisposableObserver<T>() {

        override fun onStart() {
            viewModel.disposables.add(this)
        }

        override fun onNext(t: T) {
            viewModel.disposables.delete(this)
            try {
                if (t is JSONObject && t.containsKey("code") && t.getIntValue("code") != 1000) {
                    onErrorCode(t.getIntValue("code"))
                } else {
                    onResponse(t)
                }
            } catch (e: Exception) {
                onFailure(e)
            }
        }

        override fun onError(e: Throwable) {
            viewModel.disposables.delete(this)
            onFailure(e)
        }

        override fun onComplete() {
        }

        open fun onResponse(t: T) {
            onResult(t)
        }

        open fun onResult(t: T) {
        }

        open fun onErrorCode(code: Int) {
            viewModel.a("RxViewModel:event:api:error", code)
        }

        open fun onFailure(e: Throwable) {
            viewModel.a("RxViewModel:event:net:error", e)
        }
    }

    /**
     * Binds [view] to this model, renders it into [container] and, unless [autoRender] is false,
     * tells the model it is rendered. The view hears the model's changes from then on.
     */
    fun <M : AbstractViewModel> createView(container: ViewGroup, view: AbstractView<M>, autoRender: Boolean = true): View? {
        @Suppress("UNCHECKED_CAST")
        view.bindModel(this as M)
        addOnPropertyChangedListener(view)
        val rendered = view.render(container)
        if (autoRender) {
            onRendered()
        }
        return rendered
    }

    /** Opens [uri]: a web address in the general browser, an app link through the router. */
    fun openUrl(uri: String?) {
        if (uri.isNullOrEmpty()) return
        if (uri.startsWith("http")) {
            ARouter.getInstance().build("/browser/general").withString("url", uri).navigation()
        } else {
            RouterWrapper.buildPostcard(uri)?.navigation()
        }
    }

    /** Opens [uri] the way [openUrl] does. */
    fun openUri(uri: String?) {
        openUrl(uri)
    }

    /** Opens the article at [uri] from list [source] (the statistics source of the list), with its [id]. */
    fun openArticle(uri: String, source: Int, id: Long) {
        if (uri.startsWith("http")) {
            openUrl(uri)
        } else {
            RouterWrapper.buildPostcard(uri)?.withInt("source", source)?.withLong("article_id", id)?.navigation()
        }
    }

    /** Reports the tracked [event] with its [params] to the model's listeners (the trackers among them). */
    fun trackEvent(event: String, params: JSONObject) {
        a(event, params)
    }
}
