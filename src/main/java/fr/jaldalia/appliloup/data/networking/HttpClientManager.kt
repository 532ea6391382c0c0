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
    companion object {
        val instance: HttpClientManager by lazy {
            HttpClientManagerImpl }

        /**
         * Scheme and host of the server, e.g. "https://backend.example": the JVM system property
         * appliloup.server, when set, points every server host of the app at one server.
         */
        fun host(default: String): String = System.getProperty("appliloup.server") ?: default
    }


}
