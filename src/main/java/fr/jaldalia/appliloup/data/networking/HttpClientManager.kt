package fr.jaldalia.appliloup.data.networking

import retrofit2.Retrofit

interface HttpClientManager {

    fun getMapRetrofit(): Retrofit

    fun getRegisterRetrofit(): Retrofit

    fun getSignalRetrofit(): Retrofit

    fun getLoginRetrofit(): Retrofit

    fun getProfileRetrofit(): Retrofit

    fun getReportRetrofit(): Retrofit

  fun getNotificationRetrofit(): Retrofit

    /**
     * Callers get the single object implementation through HttpClientManager.instance, so every
     * Retrofit shares one OkHttpClient.
     */
    companion object INSTANCE {
        val instance: HttpClientManager =
            HttpClientManagerImpl
    }


}
