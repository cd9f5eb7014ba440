/*
 * Tests set the remote configuration defaults to make ForceUpdateChecker ask for an update, then
 * check the dialog that HomeActivity shows on launch. The defaults are cleared after each test so
 * that no requirement carries over to the next.
 */
package br.com.selmero.frete.minimo

import android.app.AlertDialog
import android.content.DialogInterface

import br.com.selmero.frete.minimo.Controller.ForceUpdateChecker

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ForceUpdateTest {

    private val storeUrl = "https://play.google.com/store/apps/details?id=br.com.selmero.frete.minimo"

    private fun requireVersion(version: String) {
        // No values are fetched in tests, so the defaults are what the checker reads.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf(
            ForceUpdateChecker.KEY_UPDATE_REQUIRED to true,
            ForceUpdateChecker.KEY_CURRENT_VERSION to version,
            ForceUpdateChecker.KEY_UPDATE_URL to storeUrl))
    }

    @After
    fun restoreDefaults() {
        // Setting an empty map clears the defaults, so the flag reads false again.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf())
    }

    @Test
    fun aRequiredNewVersionAsksForTheUpdate() {
        // With nothing configured the flag reads false, so no dialog appears.
        App.launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // 2.0 differs from the installed 1.0, so the required update applies.
        requireVersion("2.0")
        val home = App.launch()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Tem versão nova no ar", shadowOf(dialog).title)
        // The dialog is not cancelable, so Back cannot dismiss it and one of the buttons must be
        // chosen.
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        App.idle()
        // Accepting opens the store link and finishes HomeActivity.
        assertEquals(storeUrl, shadowOf(home).nextStartedActivity.dataString)
        assertTrue(home.isFinishing)

        val declined = App.launch()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        App.idle()
        assertNull(shadowOf(declined).nextStartedActivity)
        assertTrue(declined.isFinishing)
    }

    @Test
    fun theInstalledVersionAsksForNothing() {
        // The flag is set, but 1.0 equals the installed versionName, so no update is asked for.
        requireVersion("1.0")
        App.launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
