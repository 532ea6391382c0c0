package fr.jaldalia.appliloup.data.networking.datasource

import android.util.Log
import fr.jaldalia.appliloup.data.model.LoginResponse
import fr.jaldalia.appliloup.data.networking.api.LoginAPI
import java.util.Locale

class LoginDataSourceImpl (private val loginAPI: LoginAPI) : LoginDataSource {

    override suspend fun sendUserLogin(emailLogin: String, passwordLogin: String, identifier: String) : LoginResponse {
        // on envoie la position 'countryCode'
        val country = Locale.getDefault().country

        val platformName = "Android"
        // Exceptions from userLogin aren't caught here and reach the caller. The region comes from
        // the device's default locale, e.g. "FR" for fr_FR.
        val response = loginAPI.userLogin(emailLogin, passwordLogin, identifier, platformName, country)

        Log.d("response", response.code().toString())

        //en cas de succès, on traite l'info
        return if (response.isSuccessful) {
            // A successful response with no body gives a LoginResponse holding null and no error
            // code.
            LoginResponse(response.body())
        } else {
            //en cas d'échec, on génère un 'code'
            LoginResponse(null, response.code())
        }
    }

    override suspend fun autoLogin(token: String) : LoginResponse {

        val response = loginAPI.autoLogin(token)
        //en cas de succès, on traite l'info
        return if (response.isSuccessful) {
            LoginResponse(response.body())
        } else {
            //en cas d'échec, on génère un 'code'
            LoginResponse(null, response.code())
        }
    }
}
