package standin

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app in Robolectric, its host on this machine, against the stand-in server: the device
 * gets its Android ID, LoadingActivity is launched as the launcher launches it, and the home screen
 * that it opens is printed. README: mvn -B -ntp test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun start() {
        println("Stand-in server: " + StandInServer.start())
        val application = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(application.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val loading = Host.start(application.packageManager.getLaunchIntentForPackage(application.packageName)!!)
        println("Launched ${loading.javaClass.simpleName}: " + shown(loading.window.decorView))
        val home = Host.startNext()
        println("Home screen, ${home.javaClass.simpleName}: " + shown(home.window.decorView))
    }

    /** The texts and images that a view tree shows, in order. */
    private fun shown(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is TextView -> "[${view.text}] "
        view is ImageView -> "[image ${view.contentDescription ?: ""}] "
        view is ViewGroup -> (0 until view.childCount).joinToString("") { shown(view.getChildAt(it)) }
        else -> ""
    }
}
