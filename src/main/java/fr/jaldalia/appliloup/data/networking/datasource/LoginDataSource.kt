/*
 * Declares the login contract and exposes one shared implementation, built on first access to
 * instance from the login Retrofit client wrapped around LoginAPI.
 */
package fr.jaldalia.appliloup.data.networking.datasource

import fr.jaldalia.appliloup.data.model.LoginResponse
import fr.jaldalia.appliloup.data.networking.HttpClientManager
import fr.jaldalia.appliloup.data.networking.api.LoginAPI

interface LoginDataSource {

    companion object {
        //loginDataSource: LoginDataSource sera lazy
        val instance: LoginDataSource by lazy {
            // The service is created only once because lazy caches the result, so later calls to
            // instance reuse it.
            val loginService = HttpClientManager.instance.getLoginRetrofit().create(LoginAPI::class.java)
            LoginDataSourceImpl(loginService)
        }
    }

    suspend fun sendUserLogin(
        emailLogin: String,
        passwordLogin: String,
        identifier: String
    ): LoginResponse

    suspend fun autoLogin(token: String): LoginResponse

}
