/*
 * Declares the login contract: both calls start work in the given scope and return a LiveData that
 * later receives the LoginResponse, and instance is a lazily built, process-wide
 * LoginRepositoryImpl.
 */
package fr.jaldalia.appliloup.data.repository

import androidx.lifecycle.LiveData
import fr.jaldalia.appliloup.data.model.LoginResponse
import kotlinx.coroutines.CoroutineScope

interface LoginRepository {
    companion object {
        val instance: LoginRepository by lazy { LoginRepositoryImpl() }
    }

    fun sendUserLogin(
        emailLogin: String,
        passwordLogin: String,
        identifier: String,
        viewModelScope: CoroutineScope
    ): LiveData<LoginResponse>

    fun autoLogin(token: String, viewModelScope: CoroutineScope): LiveData<LoginResponse>
}
