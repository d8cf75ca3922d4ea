/*
 * Builds the HTTP stack for API calls: an OkHttp client whose interceptor chain rewrites hosts,
 * signs, logs and applies 15-second timeouts, and a Retrofit instance on top of it that
 * createService uses to make service implementations. ProxyInterceptor reads httpDownstream on
 * every intercepted request, so setting that field after construction changes routing for later
 * calls. The call adapter factory is created once in init from the appExecutors value held at that
 * time.
 */
package com.umeng.apm.monitor

import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation
import com.eltator.ivwen.mpenv.app.AppEnvEnum
import com.eltator.ivwen.mpenv.app.AppEnvironment
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Invocation
import retrofit2.Retrofit
import retrofit2.converter.fastjson.FastJsonConverterFactory

class RestfulApi(
    appAuthPassport: AppConfig,
    appExecutors: AppExecutors,
    apiLog: AppLogger,
    interceptorList: MutableList<Interceptor>?
) : ApiClient {
    override val baseUrl: String
        get() = retrofit.baseUrl().toString()
    override val client: OkHttpClient

    /**
     * When null, ProxyInterceptor moves only bookApi paths, using the global environment; when
     * set, its appEnv() decides the target host for every rerouted request.
     */
    override var httpDownstream: ApiClient.HttpDownstreamModel? = null
    override var appExecutors = appExecutors

    private val retrofit: Retrofit

    init {
        // 构建Http请求的日志拦截器: 基于okhttp3日志拦截器进行扩展
        val restfulLogger = RestfulLogger(apiLog)
        // BODY level logs headers and full bodies, each line going through RestfulLogger.
        val httpLoggingInterceptor = HttpLoggingInterceptor(restfulLogger).setLevel(HttpLoggingInterceptor.Level.BODY)
        // 构建OkHttp
        client = OkHttp3Instrumentation.build(
            OkHttpClient.Builder()
                .addInterceptor(ProxyInterceptor(appAuthPassport.appId, appAuthPassport.appKey)) // 反向代理拦截器
                .addInterceptor(SignInterceptor(appAuthPassport))
                .addInterceptor(httpLoggingInterceptor) // 请求日志拦截器
                .addInterceptor(TimeoutInterceptor())
                .apply { // 若有额外的拦截器, 则进行添加
                    // OkHttp runs application interceptors in the order added, so these extra ones
                    // see requests after host rewriting, signing and logging.
                    if (interceptorList != null && interceptorList.size > 0) {
                        interceptorList.forEach { item: Interceptor ->
                            this.addInterceptor(item)
                        }
                    }
                }
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
        )

        // Both branches give apiBaseUrl followed by appId and a trailing slash, which Retrofit
        // needs to resolve relative service paths under the appId segment.
        val baseUrl: String = if (appAuthPassport.appKey == "Testing") {
            "${AppEnvironment.getInstance().appEnv().apiBaseUrl}${appAuthPassport.appId}/"
        } else {
            "${AppEnvironment.getInstance().appEnv().apiBaseUrl}${appAuthPassport.appId}/"
        }
        // 构建Retrofit
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl) // 基础服务器地址
            .client(client) // http客户端
            .addConverterFactory(FastJsonConverterFactory.create()) // Json 转换器
            .addCallAdapterFactory(
                CallAdapterFactories.create(this@RestfulApi.appExecutors)
            ) // Call 适配器
            .build()
    }

    override fun <T> createService(service: Class<T>): T {
        return retrofit.create(service)
    }

    /**
     * shortVersionName receives appId; a path segment equal to it is what redirectToPrintHost
     * strips.
     */
    inner class ProxyInterceptor(private val shortVersionName: String, private val buildFlavor: String) :
        MPClientInterceptor() {

        @Throws(IOException::class)
        override fun intercept(
            chain: Interceptor.Chain,
            invocation: Invocation?
        ): Response {

            var request: Request = chain.request()

            // A ProxyBypass annotation on the Retrofit service method sends the request on
            // unchanged.
            invocation?.method()?.getAnnotation(ProxyBypass::class.java)?.apply {
                return chain.proceed(request)
            }

            val path = request.url.encodedPath
            // These two paths and every GET request keep their original host.
            if (path == "/log/data" || path == "/key/v1/getPub") {
                return chain.proceed(request)
            }

            if (request.method == "GET")
                return chain.proceed(request)

            // apiPath joins every segment after the first with "/", e.g. segments 123, app, order,
            // charge give "app/order/charge"; a single segment gives an empty string.
            val apiSegList = request.url.pathSegments
            var apiPath = ""
            val apiBuilder = StringBuilder()
            val maxIndex = apiSegList.size
            for (i in 1 until maxIndex) {
                if (1 != i) {
                    apiBuilder.append("/")
                }
                apiBuilder.append(apiSegList[i])
            }
            apiPath = apiBuilder.toString()

            // True when any segment, not only the first, equals shortVersionName.
            val hasVersionCode = apiSegList.contains(shortVersionName)

            // With httpDownstream set, bookApi paths go to the print host and all other non-GET
            // requests to the API host; without it, only bookApi paths move.
            this@RestfulApi.httpDownstream?.apply {
                request = if (bookApi.contains(apiPath)) {
                    redirectToPrintHost(request, appEnv(), hasVersionCode)
                } else {
                    redirectToApiHost(request, appEnv())
                }
            } ?: run {
                if (bookApi.contains(apiPath)) {
                    request = redirectToPrintHost(request, AppEnvironment.getInstance().appEnv(), hasVersionCode)
                }
            }

            return chain.proceed(request)
        }

        private fun redirectToApiHost(request: Request, appEnv: AppEnvEnum): Request {
            // Only scheme, host and port change; path, query and headers are kept.
            val newHttpUrl = request.url.newBuilder().scheme(appEnv.apiScheme).host(appEnv.apiHost).port(appEnv.apiPort).build()
            return request.newBuilder().url(newHttpUrl).build()
        }

        private fun redirectToPrintHost(request: Request, appEnv: AppEnvEnum, hasVersionCode: Boolean): Request {
            val httpUrlBuilder = request.url.newBuilder().scheme(appEnv.printApiScheme).host(appEnv.printApiHost)
                .port(appEnv.printApiPort)
            if (hasVersionCode){
                // Drops the first segment whenever hasVersionCode is true, e.g.
                // /123/app/order/charge becomes /app/order/charge on the print host.
                httpUrlBuilder.removePathSegment(0)
            }
            val newHttpUrl = httpUrlBuilder.build()
            return request.newBuilder().url(newHttpUrl).build()
        }

        /**
         * Compared exactly with apiPath, so entries carry no leading slash and no first segment.
         */
        var bookApi: ArrayList<String> = arrayListOf<String>(
            "app/charge/notify",

            "app/order/charge",

            "app/order/delete"
        )
    }

}
