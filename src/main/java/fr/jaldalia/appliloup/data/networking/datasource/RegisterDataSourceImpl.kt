/*
 * Calls RegisterAPI and wraps each outcome in a response object. On success it passes the body,
 * and on failure it passes a null body plus the HTTP status code. Exceptions thrown by the call
 * itself are not caught here and reach the caller.
 */
package fr.jaldalia.appliloup.data.networking.datasource

import android.util.Log
import fr.jaldalia.appliloup.data.model.RegisterProResponse
import fr.jaldalia.appliloup.data.model.RegisterResponse
import fr.jaldalia.appliloup.data.model.User
import fr.jaldalia.appliloup.data.model.UserPro
import fr.jaldalia.appliloup.data.networking.api.RegisterAPI

internal class RegisterDataSourceImpl(
    private val registerAPI: RegisterAPI
) : RegisterDataSource {

    override suspend fun sendUserRegistration(user: User): RegisterResponse {
        val response = registerAPI.registerUser(user)
        return if (response.isSuccessful) {
            RegisterResponse(response.body())
        } else {
            // The body is null on failure, so the status code is the only detail kept about why
            // the request failed.
            RegisterResponse(null, response.code())
        }
    }

    override suspend fun sendUserProRegistration(sessionID: String, userPro: UserPro): RegisterProResponse {
        val response = registerAPI.registerUserPro(sessionID, userPro)
        // This logs the body before the success check, so a failed request logs the text "null".
        Log.d("responseBody", response.body().toString())

        return if (response.isSuccessful) {
            RegisterProResponse(response.body())
        } else {
            // Same failure shape as plain registration: a null body plus the HTTP status code.
            RegisterProResponse(null, response.code())
        }
    }

    override suspend fun updateProfileUser(sessionID: String, user: User): RegisterResponse {
        val response = registerAPI.updateProfileUser(sessionID, user)
        // Profile updates reuse RegisterResponse, so callers handle them exactly like a
        // registration result.
        return if (response.isSuccessful) {
            RegisterResponse(response.body())
        } else {
            RegisterResponse(null, response.code())
        }
    }

}
