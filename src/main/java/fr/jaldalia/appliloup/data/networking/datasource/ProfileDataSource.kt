/*
 * Declares the profile calls, avatar upload and user deletion, and hands out one shared
 * implementation.
 */
package fr.jaldalia.appliloup.data.networking.datasource

import fr.jaldalia.appliloup.data.model.Avatar
import fr.jaldalia.appliloup.data.networking.HttpClientManager
import fr.jaldalia.appliloup.data.networking.api.ProfileApi

interface ProfileDataSource {
    suspend fun sendProfilePicture(base64Photo: Avatar, sessionID: String): String
    suspend fun deleteUser(sessionID: String, userID: Int): String

    companion object {
        /**
         * The block runs once, on first access, and wraps a ProfileApi created from
         * HttpClientManager's profile Retrofit.
         */
        val instance: ProfileDataSource by lazy {
            ProfileDataSourceImpl(
                HttpClientManager.instance.getProfileRetrofit().create(ProfileApi::class.java)
            )
        }
    }
}
