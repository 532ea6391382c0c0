package fr.jaldalia.appliloup

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fr.jaldalia.appliloup.testing.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start (not a test): launches the manifest's launcher activity under Robolectric, against
 * the server named by the system property appliloup.server (else the stand-in, started by [Backend]),
 * lets the splash do its work, follows the activities it opens, then prints what the screen shows and
 * saves it as target/start.png.
 * Run: mvn -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        println("server: ${System.getProperty("appliloup.server") ?: Backend.url}")
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get()
        // The splash waits 3 s (looper time) or for the server; every activity it opens is started.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
            shadowOf(activity).nextStartedActivity?.let {
                intent = it
                activity = Robolectric.buildActivity(activityClass(it), it).setup().get()
            }
        }
        println("screen: ${activity.javaClass.simpleName}")
        val decor = activity.window.decorView
        printTexts(decor)
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File("target", "start.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${png.absolutePath}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun activityClass(intent: android.content.Intent) =
        Class.forName(intent.component!!.className) as Class<Activity>

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && (view.text.isNotEmpty() || !view.hint.isNullOrEmpty())) {
            println("  ${view.javaClass.simpleName}: ${view.text.ifEmpty { "(${view.hint})" }}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
