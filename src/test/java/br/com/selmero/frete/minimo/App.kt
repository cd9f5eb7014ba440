/*
 * Shared by every test class, this helper starts the app the way a device would and steps
 * Robolectric's main looper by hand. launch must idle between the two activities, because
 * HomeActivity is built from the intent that MainActivity starts only once sign-in has completed.
 */
package br.com.selmero.frete.minimo

import android.os.Looper

import br.com.selmero.frete.minimo.Controller.Activity.HomeActivity
import br.com.selmero.frete.minimo.Controller.Activity.MainActivity

import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import rates.RatesServer

import java.time.Duration

/**
 * Starts the app as its launcher does: MainActivity signs in and opens HomeActivity.
 */
object App {

    fun launch(): HomeActivity {
        RatesServer.startOnce()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        // The intent exists only after openHome has run, which is why idle comes first.
        val home = shadowOf(main.get()).nextStartedActivity
        return Robolectric.buildActivity(HomeActivity::class.java, home).setup().get()
    }

    fun idle(millis: Long = 0) {
        // With zero, only work that is already due runs; a positive value also moves the clock
        // forward, so tasks delayed up to that time run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Runs the main looper until the condition holds, for answers that come from another thread. */
    fun idleUntil(condition: () -> Boolean) {
        // 400 rounds of 25 ms give about ten seconds before the test fails.
        repeat(400) {
            idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out")
    }
}
