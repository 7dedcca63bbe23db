package standin

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The part of the Android system that Robolectric leaves to its caller: running the main looper
 * while the app's threads work, and starting the activity that the app asked for.
 */
object Host {
    /** Runs the main looper, 50 ms of its clock at a time, until the condition holds (20 s at most). */
    fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "the app did not get there in 20 s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Waits for the app to start an activity, then creates and shows it. */
    fun startNext(): Activity {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        runUntil { application.peekNextStartedActivity() != null }
        return start(application.nextStartedActivity)
    }

    /** Creates and shows the activity that the intent names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
