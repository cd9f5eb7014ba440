/*
 * Tests check HomeActivity's start-up state, how the tabs switch between the two resolutions, how
 * picking a cargo refills the axles, and the switch between typed kilometres and addresses. They
 * also cover the About sheet's links, signing out, and Back.
 */
package br.com.selmero.frete.minimo

import android.content.Intent
import android.view.View

import br.com.selmero.frete.minimo.Controller.Activity.HomeActivity
import br.com.selmero.frete.minimo.Controller.Activity.MainActivity
import br.com.selmero.frete.minimo.Model.Cargas
import br.com.selmero.frete.minimo.Model.User

import com.google.firebase.auth.FirebaseAuth

import kotlinx.android.synthetic.main.activity_home.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val home = App.launch()

    /**
     * The cargo spinner holds Cargas objects, and each is read by its type.
     */
    private fun cargas() = (0 until home.spCarga.adapter.count).map { (home.spCarga.adapter.getItem(it) as Cargas).type }

    private fun axles() = (0 until home.spEixos.adapter.count).map { home.spEixos.adapter.getItem(it) }

    private fun nextUrl(): String? = shadowOf(home).nextStartedActivity?.data?.toString()

    @Test
    fun startShowsTheFormWithItsSpinnersFilled() {
        assertEquals(listOf("Sobre", "Sair"), listOf(R.id.btSobre, R.id.btSair).map { home.toolbar.menu.findItem(it).title.toString() })
        assertEquals(2, home.tabLayout.tabCount)
        // Tab 0 lists the 11 shared types plus Carga Granel Pressurizada, which makes 12.
        assertEquals(12, cargas().size)
        assertEquals("Granel sólido", cargas().first())
        assertEquals("Carga Granel Pressurizada", cargas().last())
        // The first cargo is Granel sólido, so the axle spinner starts with the general list.
        assertEquals(listOf(2, 3, 4, 5, 6, 7, 9), axles())
        assertEquals(4, home.spCategory.adapter.count)
        // Sign-in during launch fills the shared user's uid.
        assertTrue(User.instance.uid!!.isNotEmpty())
    }

    @Test
    fun tabsSwapTheCargoListHeadingAndCategory() {
        home.tabLayout.getTabAt(1)!!.select()
        // Tab 1 switches to the 11 cargo types of Resolução Nº 5.849 and hides the category.
        assertEquals(11, cargas().size)
        assertTrue(home.textView32.text.contains("5.849"))
        assertEquals(View.GONE, home.groupCategory.visibility)

        home.tabLayout.getTabAt(0)!!.select()
        assertEquals(12, cargas().size)
        assertTrue(home.textView32.text.contains("5.867"))
        assertEquals(View.VISIBLE, home.groupCategory.visibility)
    }

    @Test
    fun pickingACargoRefillsTheAxles() {
        // Index 11 is the last cargo, Carga Granel Pressurizada, which runs on 5 axles or more.
        home.spCarga.setSelection(11)
        App.idle()
        assertEquals("Carga Granel Pressurizada", home.carga!!.type)
        assertEquals(listOf(5, 6, 7, 9), axles())
    }

    @Test
    fun checkBoxSwitchesBetweenTypedKmAndAddresses() {
        home.checkBox.isChecked = true
        // Manual mode allows only one source of distance at a time.
        assertTrue(home.etKm.isEnabled)
        assertFalse(home.etAddressOrigin.isEnabled || home.etAddressDestiny.isEnabled)
        home.etKm.setText("320")
        assertEquals(320, home.kmInt)

        home.checkBox.isChecked = false
        assertFalse(home.etKm.isEnabled)
        assertTrue(home.etAddressOrigin.isEnabled && home.etAddressDestiny.isEnabled)
        // Leaving manual mode clears the typed kilometres.
        assertEquals(0, home.kmInt)
        assertEquals("", home.etKm.text.toString())

        home.checkBox.isChecked = true
        // "12a" is not a number, so kmInt stays 0 and the click shows the distance message at
        // once, with no need to wait.
        home.etKm.setText("12a")
        home.btCalc.performClick()
        assertEquals(0, home.kmInt)
        assertEquals("Distância inválida", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutSheetOpensItsLinksAndCloses() {
        shadowOf(home).clickMenuItem(R.id.btSobre)
        assertTrue(home.bottomSheetDialogAbout.isShowing)
        home.tvSiteAbout.performClick()
        assertEquals("https://www.app-site.example/", nextUrl())
        home.tvSelmero.performClick()
        assertEquals("https://www.cargavia.example/", nextUrl())
        home.tvGuia.performClick()
        assertEquals("http://www.portal-estrada.example/", nextUrl())
        home.tvFecharAbout.performClick()
        assertFalse(home.bottomSheetDialogAbout.isShowing)
    }

    @Test
    fun signOutOpensMainActivityWhichSignsInAgain() {
        val uid = User.instance.uid
        // Sair signs the Firebase user out and starts MainActivity.
        shadowOf(home).clickMenuItem(R.id.btSair)
        assertNull(FirebaseAuth.getInstance().currentUser)
        val main = shadowOf(home).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)

        // The new launch signs in anonymously again, which gives a new uid.
        App.launch()
        assertNotEquals(uid, User.instance.uid)
        assertEquals(User.instance.uid, FirebaseAuth.getInstance().currentUser!!.uid)
    }

    @Test
    fun storeLinkOpensAndBackCloses() {
        home.tvSelmeroPlay.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.startsWith("https://play.google.com/store/apps/dev"))

        home.onBackPressed()
        // Back on the form finishes the activity.
        assertTrue(home.isFinishing)
    }
}
