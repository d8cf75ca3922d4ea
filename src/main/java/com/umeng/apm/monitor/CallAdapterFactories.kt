/*
 * Wraps RxJava2's Retrofit call adapter so that service methods annotated with RxSubscribe get
 * their Observable scheduled on AppExecutors executors. For each service method, the default Rx
 * factory builds the adapter. If the method carries RxSubscribe, that adapter is wrapped to add
 * subscribeOn, and observeOn when the two values differ. Otherwise the Rx factory's result passes
 * back unchanged.
 */
package com.umeng.apm.monitor

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * 封装RxJava2CallAdapterFactory，
 * 增加支持Retrofit网络请求发送的线程定制，
 * 详见[RxJava2CallAdapterFactory] 。
 */
class CallAdapterFactories(private val appExecutors: AppExecutors) : CallAdapter.Factory() {
    /**
     * A single default Rx factory is shared by every get call on this instance.
     */
    private val rxCallAdapterFactory: RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create()
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // A null result means the Rx factory does not handle this return type; it reaches the
        // final return, so Retrofit moves on to other factories.
        val callAdapter = rxCallAdapterFactory!!.get(returnType, annotations, retrofit)
        if (callAdapter != null) {
            val defaultCallAdapter = callAdapter as CallAdapter<Any, Observable<*>>
            var rxSubscribe: RxSubscribe? = null
            for (annotation in annotations) {
                if (annotation is RxSubscribe) {
                    rxSubscribe = annotation
                    break
                }
            }
            if (rxSubscribe != null) {
                return object : CallAdapter<Any, Observable<*>> {
                    override fun adapt(call: Call<Any>): Observable<*> {
                        var ret: Observable<*> = defaultCallAdapter.adapt(call)
                        // subscribeTo 3 picks the primary executor, 4 the secondary, and any other
                        // value the default executor; for example, 1 subscribes on
                        // defaultExecutor().
                        if (rxSubscribe.subscribeTo == 3) {
                            ret = ret.subscribeOn(Schedulers.from(appExecutors.primaryExecutor()))
                        } else if (rxSubscribe.subscribeTo == 4) {
                            ret = ret.subscribeOn(Schedulers.from(appExecutors.secondaryExecutor()))
                        } else {
                            ret = ret.subscribeOn(Schedulers.from(appExecutors.defaultExecutor()))
                        }
                        // 订阅线程与观察线程不同时才切换观察线程
                        if (rxSubscribe.subscribeTo != rxSubscribe.observeOn) {
                            // observeOn 3 and 4 map to the same executors. Any other value uses
                            // AndroidSchedulers.mainThread(). For example, subscribeTo = 3 with observeOn = 1 subscribes
                            // on primary and observes via AndroidSchedulers.mainThread().
                            if (rxSubscribe.observeOn == 3) {
                                ret = ret.observeOn(Schedulers.from(appExecutors.primaryExecutor()))
                            } else if (rxSubscribe.observeOn == 4) {
                                ret = ret.observeOn(Schedulers.from(appExecutors.secondaryExecutor()))
                            } else {
                                ret = ret.observeOn(AndroidSchedulers.mainThread())
                            }
                        }
                        return ret
                    }

                    /**
                     * Delegates so that the body is converted to the same type the wrapped adapter
                     * expects.
                     */
                    override fun responseType(): Type {
                        return defaultCallAdapter.responseType()
                    }
                }
            }
        }
        // Reached when the method has no RxSubscribe or the Rx factory returned null, so either
        // the unwrapped adapter or null is returned.
        return callAdapter
    }

    companion object {

        fun create(appExecutors: AppExecutors): CallAdapterFactories {
            return CallAdapterFactories(appExecutors)
        }
    }
}
