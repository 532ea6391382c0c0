/*
 * Exercises the data layer without any screen. It registers and logs in through the network data
 * sources, keeps a report in the local database until it is flagged as sent, and checks the
 * registration validator's rules. The login test registers its own account first, so it needs
 * Backend ready and a unique email. The database test works on the Robolectric application's
 * database, and the validator test calls plain functions.
 */
package fr.jaldalia.appliloup.data

import org.robolectric.RuntimeEnvironment
import fr.jaldalia.appliloup.data.local.database.AppDatabase
import fr.jaldalia.appliloup.data.model.SignalTable
import fr.jaldalia.appliloup.data.model.User
import fr.jaldalia.appliloup.data.networking.datasource.LoginDataSource
import fr.jaldalia.appliloup.data.networking.datasource.RegisterDataSource
import fr.jaldalia.appliloup.testing.Backend
import fr.jaldalia.appliloup.utils.RegistrationValidator
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {

    @Test
    fun loginMapsSuccessToUserAndWrongPasswordToItsCode() = runBlocking {
        // The value is discarded; the read is there so Backend is set up before the first request.
        Backend.url
        // nanoTime keeps the email unique from run to run, so registration answers "created"
        // instead of refusing a taken address.
        val email = "data-${System.nanoTime()}@example.org"
        // The hashed form is what gets registered and later sent at login, so the same hash must
        // match.
        val password = RegistrationValidator.generateHashedPassword("Secret#123")
        val user = User(-1, email, password, "Durand", "Lea", "0102030405", "0607080910", "lea",
            "1 rue du Pont", "Gap", "05000", "France", "44.56", "6.08", false, "01-02-1990", "2")
        assertEquals("created", RegisterDataSource.instance.sendUserRegistration(user).response)

        val ok = LoginDataSource.instance.sendUserLogin(email, password, "device-1")
        assertEquals(email, ok.user!!.user.email)
        assertTrue(ok.user!!.user.sid!!.isNotEmpty())

        // A different hash for the same account comes back as a result with no user and code 400,
        // not as a thrown error.
        val wrong = LoginDataSource.instance.sendUserLogin(email, RegistrationValidator.generateHashedPassword("Other#123"), "device-1")
        assertNull(wrong.user)
        assertEquals(400, wrong.responseCode)
    }

    @Test
    fun reportKeptOfflineComesBackUnsentUntilMarkedSent() = runBlocking {
        val dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).reportDao()
        // insertSignal returns the id of the new row, and onServer = false is what puts the row in
        // the pending list read below.
        val id = dao.insertSignal(SignalTable(0, "", "Gap", "05000", "44.5", "6.1", "France", delayPublic = "",
            attackDate = "", findingDate = "", observationDate = "01-02-2024", type = 1, status = 1, predator = 1,
            title = "Brebis", mediaBase64 = listOf("data:image/jpeg;base64,AAAA"), links = listOf(),
            officialNum = "", polygon = listOf(), onServer = false))

        val pending = dao.getReportNotOnServer()
        assertEquals(listOf(id), pending.map { it.id })
        // The media list comes back from storage unchanged.
        assertEquals(listOf("data:image/jpeg;base64,AAAA"), pending[0].mediaBase64)

        // copy keeps the id, so update rewrites this row and the pending query then finds nothing.
        dao.update(pending[0].copy(onServer = true))
        assertTrue(dao.getReportNotOnServer().isEmpty())
    }

    @Test
    fun registrationRules() {
        assertTrue(RegistrationValidator.isValidPassword("Secret#123", false))
        // These three passwords are refused in turn: one has no capital, one has no special sign,
        // and one has only four characters.
        assertFalse(RegistrationValidator.isValidPassword("secret#123", false))
        assertFalse(RegistrationValidator.isValidPassword("Secret123", false))
        assertFalse(RegistrationValidator.isValidPassword("Se#1", false))
        assertTrue(RegistrationValidator.isValidEmail("lea@example.org", false))
        assertFalse(RegistrationValidator.isValidEmail("lea@", false))
        assertFalse(RegistrationValidator.isValidName("Al", false))
        // Pins the exact digest, so any change to the hashing shows up here.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", RegistrationValidator.generateHashedPassword("123456"))
    }
}
