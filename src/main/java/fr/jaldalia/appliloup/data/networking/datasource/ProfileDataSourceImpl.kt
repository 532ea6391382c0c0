/*
 * Turns ProfileApi responses into plain strings: a successful response yields its body, and a
 * failed one yields a fixed fallback string.
 */
package fr.jaldalia.appliloup.data.networking.datasource

import fr.jaldalia.appliloup.data.model.Avatar
import fr.jaldalia.appliloup.data.networking.api.ProfileApi

internal class ProfileDataSourceImpl(
    private val profileApi: ProfileApi
) : ProfileDataSource {
    override suspend fun sendProfilePicture(base64Photo: Avatar, sessionID: String): String {
        val response = profileApi.sendProfilePicture(base64Photo, sessionID)

        return if (response.isSuccessful) {
            // The success body is assumed non-null, and a null body throws a NullPointerException
            // here.
            response.body()!!
        } else {
            // A failed upload returns an empty string rather than throwing.
            return ""
        }
    }

    override suspend fun deleteUser(sessionID: String, userID: Int): String {
        val response = profileApi.deleteUser(sessionID, userID)

        return if (response.isSuccessful) {
            response.body()!!
        } else {
            // Unlike the upload, a failed deletion returns the literal text "null", not an empty
            // string.
            return "null"
        }
    }

}
