/*
 * Reified helpers that build a Retrofit service proxy for interface T from one of the manager's
 * Retrofit instances. Each API interface resolves its paths against that instance's base URL and
 * uses its client.
 */
package fr.jaldalia.appliloup.data.networking

/**
 * For example, createMapApi<SomeApi>() resolves SomeApi's relative paths against the map base URL.
 */
inline fun <reified T> HttpClientManager.createMapApi(): T {
    return getMapRetrofit().create(T::class.java)
}

inline fun <reified T> HttpClientManager.createRegisterApi(): T {
    return getRegisterRetrofit().create(T::class.java)
}

inline fun <reified T> HttpClientManager.createSignalApi(): T {
    return getSignalRetrofit().create(T::class.java)
}

inline fun <reified T> HttpClientManager.createLoginApi(): T {
    return getLoginRetrofit().create(T::class.java)
}

inline fun <reified T> HttpClientManager.createProfileApi(): T {
    return getProfileRetrofit().create(T::class.java)
}

inline fun <reified T> HttpClientManager.createReportApi(): T {
    return getReportRetrofit().create(T::class.java)
}

inline fun <reified T> HttpClientManager.createNotificationApi(): T {
    return getNotificationRetrofit().create(T::class.java)
}
