/*
 * Holds one OkHttpClient and seven Retrofit instances, all built when the object is first
 * accessed, each pointing at host() plus a path prefix. The getters hand back these fixed
 * instances, so every API proxy made from them shares the client's connection pool, timeouts and
 * logging.
 */
package fr.jaldalia.appliloup.data.networking

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Properties initialize in textual order, so interceptor must stay above client, and client above
 * the Retrofit builders.
 */
internal object HttpClientManagerImpl : HttpClientManager {

    // Request and response bodies carry credentials, so only request lines and status codes are logged
    val interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC

    }

    /**
     * Every Retrofit below shares this client, so the 100-second connect and read timeouts and the
     * connection-failure retries apply to all endpoints.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .connectTimeout(100, TimeUnit.SECONDS)
        .readTimeout(100, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    /**
     * host() is read once here, at first access, so setting appliloup.server later has no effect.
     * The trailing slash is needed because Retrofit's baseUrl rejects a base path without one.
     */
    private val mapRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(HttpClientManager.host("https://backend.example") + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val registerRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(HttpClientManager.host("https://backend.example") + "/api/user/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val signalRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(HttpClientManager.host("https://backend.example") + "/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Relative endpoint paths resolve under /api/, so "login" becomes <host>/api/login, while a
     * path starting with "/" would drop the /api/ prefix.
     */
    private val loginRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(HttpClientManager.host("https://backend.example") + "/api/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val profileRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(HttpClientManager.host("https://backend.example") + "/api/user/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val reportRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(HttpClientManager.host("https://backend.example") + "/api/report/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

  private val notificationRetrofit: Retrofit = Retrofit.Builder()
        .baseUrl(HttpClientManager.host("https://backend.example") + "/api/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()


    /**
     * Each getter returns the same prebuilt instance on every call.
     */
    override fun getMapRetrofit(): Retrofit {
        return mapRetrofit
    }

    override fun getRegisterRetrofit(): Retrofit {
        return registerRetrofit
    }

    override fun getSignalRetrofit(): Retrofit {
        return signalRetrofit
    }

    override fun getLoginRetrofit(): Retrofit {
        return loginRetrofit
    }

    override fun getProfileRetrofit(): Retrofit {
        return profileRetrofit
    }

    override fun getReportRetrofit(): Retrofit {
        return reportRetrofit
    }

  override fun getNotificationRetrofit(): Retrofit {
      return notificationRetrofit
  }


}
