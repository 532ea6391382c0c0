/*
 * Checks the account screen of a newly registered, logged-in user against the backend. The profile
 * must show the registered data, and a gallery picture must be uploaded as the avatar. Edits and a
 * password change must reach the server, a professional registration needs a picture first and
 * takes a camera document, and the account can be deleted only with its password. Gallery and
 * camera answers are faked by catching the request the screen starts and delivering a result to
 * it. Server-side effects are confirmed by logging in again with serverLogin.
 */
package fr.jaldalia.appliloup.profile

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.material.textfield.TextInputLayout
import fr.jaldalia.appliloup.R
import fr.jaldalia.appliloup.profile.UserSteps.PASSWORD
import fr.jaldalia.appliloup.profile.UserSteps.app
import fr.jaldalia.appliloup.profile.UserSteps.drawer
import fr.jaldalia.appliloup.profile.UserSteps.logIn
import fr.jaldalia.appliloup.profile.UserSteps.newAccount
import fr.jaldalia.appliloup.profile.UserSteps.serverLogin
import fr.jaldalia.appliloup.profile.UserSteps.shown
import fr.jaldalia.appliloup.profile.UserSteps.startedActivity
import fr.jaldalia.appliloup.profile.UserSteps.waitFor
import fr.jaldalia.appliloup.testing.Backend
import fr.jaldalia.appliloup.ui.activity.LoginActivity
import fr.jaldalia.appliloup.utils.PreferencesUtils
import fr.jaldalia.appliloup.utils.RegistrationValidator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private fun text(activity: Activity, id: Int) = shown<TextView>(activity, id).text.toString()

    /**
     * Clicks a button in the most recently shown dialog, whichever screen opened it.
     */
    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    private fun alertTitle() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString()

    /**
     * Creates a small solid red bitmap, used both as the gallery JPEG and as the camera thumbnail.
     */
    private fun picture() = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    /** Answers the gallery request the screen made with a picture. */
    private fun pickFromGallery(activity: Activity) {
        // Polls until the screen has started an activity for result, then checks that it is a
        // content pick.
        val request = waitFor("the gallery request") { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Inserting a row into MediaStore gives a content URI that the screen can open through the
        // content resolver, as with a real gallery pick.
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg") })!!
        app.contentResolver.openOutputStream(uri)!!.use { picture().compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Delivers the URI as the result data of the pick, in the shape a gallery app returns it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Mapping an empty string to null makes waitFor keep polling until the upload has stored an
     * address in preferences.
     */
    private fun avatarUrl() = waitFor("the avatar address") { PreferencesUtils.getString("userAvatar", "", app).ifEmpty { null } }

    @Test
    fun profileShowsTheLoggedInUser() {
        val email = newAccount()
        val profile = drawer(logIn(email), R.id.goToMyAccount)
        // These values come from what newAccount registers; the address line joins street, postal
        // code and city.
        assertEquals("Paul Martin", text(profile, R.id.userFullName))
        assertEquals(email, text(profile, R.id.userEmail))
        assertEquals("0607080910", text(profile, R.id.userSmartphone))
        assertEquals("2 rue Haute, 05000 Gap", text(profile, R.id.userAddress))
        assertEquals("Particulier", text(profile, R.id.userSpecification))
        // Back with the drawer open on this first screen leaves it as back does without the drawer.
        profile.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START, false)
        profile.onBackPressed()
        assertTrue(profile.isFinishing)
    }

    @Test
    fun pictureFromTheGalleryIsUploadedAndItsPathKept() {
        val profile = drawer(logIn(newAccount()), R.id.goToMyAccount)
        shown<View>(profile, R.id.addNewProfilPicture).performClick()
        dialogButton(R.id.validateAction)
        pickFromGallery(profile)
        val avatar = avatarUrl()
        // The avatar address points to the backend's media folder as a .jpg, and fetching it must
        // answer 200.
        assertTrue(avatar, avatar.startsWith("${Backend.url}/media/avatar-") && avatar.endsWith(".jpg"))
        assertEquals(200, (URL(avatar).openConnection() as HttpURLConnection).responseCode)
    }

    @Test
    fun editReachesTheServerAndTheProfileShowsIt() {
        val email = newAccount()
        val profile = drawer(logIn(email), R.id.goToMyAccount)
        shown<View>(profile, R.id.modifyUserInfo).performClick()
        shown<EditText>(profile, R.id.registerCityEdit).setText("Embrun")
        profile.findViewById<EditText>(R.id.registerZipCodeEdit).setText("05200")
        // Saving sends the changed city and postal code while the street is kept, as the address
        // line below shows.
        profile.findViewById<View>(R.id.finalizeFirstStepRegister).performClick()
        shown<View>(profile, R.id.goBackActivity).performClick()
        assertEquals("2 rue Haute, 05200 Embrun", text(profile, R.id.userAddress))
        val user = serverLogin(email, PASSWORD).user!!.user
        val address = user.adresses[0]
        assertEquals("Embrun" to "05200", address.city to address.postalCode)
        // The server derives new coordinates from the changed address, and the birthday registered
        // with the account survives the edit.
        assertEquals(44.56387 to 6.49526, address.lat to address.lng)
        assertEquals("01-02-1990", user.birthday)
    }

    @Test
    fun passwordChangeNeedsTheCurrentOneThenIsSentWithTheProfile() {
        val email = newAccount()
        val profile = drawer(logIn(email), R.id.goToMyAccount)
        shown<View>(profile, R.id.modifyUserInfo).performClick()
        shown<View>(profile, R.id.modifyPassword).performClick()
        fun change(current: String) {
            shown<EditText>(profile, R.id.registerExistingPasswordEdit).setText(current)
            profile.findViewById<EditText>(R.id.registerPasswordEdit).setText("Nouveau#456")
            profile.findViewById<EditText>(R.id.registerConfirmPasswordEdit).setText("Nouveau#456")
            profile.findViewById<View>(R.id.changeNewPassword).performClick()
        }
        change("Autre#123")
        // A wrong current password is refused with the wrong-password alert.
        assertEquals(app.getString(R.string.wrong_actual_password_title), alertTitle())
        change(PASSWORD)
        // The new password is only sent when the profile is saved.
        shown<View>(profile, R.id.finalizeFirstStepRegister).performClick()
        shown<View>(profile, R.id.goBackActivity)
        assertNotNull(serverLogin(email, "Nouveau#456").user)
        assertNull(serverLogin(email, PASSWORD).user)
        // Preferences hold the hash of the new password, and keptInClear confirms that the plain
        // text is not stored where it checks.
        assertEquals(RegistrationValidator.generateHashedPassword("Nouveau#456"), PreferencesUtils.getString("userPassword", "", app))
        assertFalse(UserSteps.keptInClear("Nouveau#456"))
    }

    @Test
    fun professionalAccountRegisteredAfterAPictureWithACameraDocument() {
        val email = newAccount()
        val profile = drawer(logIn(email), R.id.goToMyAccount)
        // Without a profile picture the app asks for one first.
        shown<View>(profile, R.id.becomeProfessionnal).performClick()
        dialogButton(R.id.validateAction)
        pickFromGallery(profile)
        avatarUrl()
        // With an avatar stored, the same button now opens the professional form.
        shown<View>(profile, R.id.becomeProfessionnal).performClick()
        shown<View>(profile, R.id.registerProUsePersonalAddress).performClick()
        // Using the personal address copies the account's city, Gap, into the professional form.
        assertEquals("Gap", profile.findViewById<EditText>(R.id.registerProCityEdit).text.toString())
        profile.findViewById<EditText>(R.id.registerProPhoneEdit).setText("0492000000")
        profile.findViewById<EditText>(R.id.registerProEmailEdit).setText("bergerie@example.org")
        profile.findViewById<EditText>(R.id.registerProLicenceNumberEdit).setText("05-1234")
        // Choosing the second access type switches the licence field's hint to the pacage number;
        // the profile later shows this choice as Berger.
        profile.findViewById<SmartMaterialSpinner<*>>(R.id.accessPickerSpinner).setSelection(1)
        waitFor("the pacage hint") {
            profile.findViewById<TextInputLayout>(R.id.registerProLicenceNumber).hint?.takeIf { it == app.getString(R.string.paquage_number) }
        }
        profile.findViewById<View>(R.id.addRegisterFile).performClick()
        // Cancel in the source dialog leads to the camera, as the request checked below shows.
        dialogButton(R.id.cancelAction)
        val camera = waitFor("the camera request") { shadowOf(profile).nextStartedActivityForResult }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera answers with the bitmap in the data extra, as a thumbnail capture does.
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", picture()))
        profile.findViewById<View>(R.id.registerProValidate).performClick()
        assertEquals("L'inscription professionnelle a bien été validée", text(profile, R.id.validateTextHolder))
        profile.findViewById<View>(R.id.goBackActivity).performClick()
        assertEquals("Berger", text(profile, R.id.userSpecification))
        val user = serverLogin(email, PASSWORD).user!!.user
        // The server now holds the account as professional, with the chosen access and the number
        // typed into the licence field.
        assertEquals(Triple(true, "Berger", "05-1234"), Triple(user.isPro, user.access, user.numPaquage))
        shown<View>(profile, R.id.becomeProfessionnal).performClick()
        // Reopening the form preselects the saved access.
        assertEquals("Berger", shown<SmartMaterialSpinner<*>>(profile, R.id.accessPickerSpinner).selectedItem)
    }

    @Test
    fun accountDeletedWithItsPasswordAndNotWithAnother() {
        val email = newAccount()
        val profile = drawer(logIn(email), R.id.goToMyAccount)
        fun delete(password: String) {
            // Deletion runs through the menu item, a confirmation dialog and then a password
            // dialog.
            shadowOf(profile).clickMenuItem(R.id.deleteUser)
            dialogButton(R.id.validateAction)
            val input = ShadowDialog.getLatestDialog()
            input.findViewById<EditText>(R.id.profilePasswordEdit).setText(password)
            input.findViewById<View>(R.id.validateAction).performClick()
        }
        delete("Autre#123")
        // A wrong password keeps the account and shows the wrong-password alert.
        assertEquals(app.getString(R.string.wrong_password_user_title), alertTitle())
        delete(PASSWORD)
        val next = startedActivity(profile)
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // After deletion the app returns to the login screen, and logging in with the old password
        // gets a 400 from the server.
        assertEquals(400, serverLogin(email, PASSWORD).responseCode)
    }
}
