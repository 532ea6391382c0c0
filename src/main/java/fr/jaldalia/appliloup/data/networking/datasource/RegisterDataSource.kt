/*
 * Declares the account calls (standard registration, professional registration and profile
 * update), each returning a response wrapper, and exposes one lazily created implementation over a
 * RegisterAPI built from HttpClientManager's register Retrofit. Professional registration and
 * profile update need a session ID, while plain registration does not.
 */
package fr.jaldalia.appliloup.data.networking.datasource

import fr.jaldalia.appliloup.data.model.RegisterProResponse
import fr.jaldalia.appliloup.data.model.RegisterResponse
import fr.jaldalia.appliloup.data.model.User
import fr.jaldalia.appliloup.data.model.UserPro
import fr.jaldalia.appliloup.data.networking.HttpClientManager
import fr.jaldalia.appliloup.data.networking.api.RegisterAPI

interface RegisterDataSource {
    suspend fun sendUserRegistration(user: User): RegisterResponse
    suspend fun sendUserProRegistration(sessionID: String, userPro: UserPro): RegisterProResponse
    suspend fun updateProfileUser(sessionID: String, user: User): RegisterResponse

    companion object {
        val instance: RegisterDataSource by lazy {
            RegisterDataSourceImpl(
                HttpClientManager.instance.getRegisterRetrofit().create(RegisterAPI::class.java)
            )
        }
    }
}
