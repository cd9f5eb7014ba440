/*
 * Tests run a freight calculation through the form and wait for either the result sheet or a
 * toast. They check the total against distance × CCD + CC for both resolutions, the share text,
 * and the calculation count kept in Hawk together with its analytics events. They also check the
 * messages for bad input, and the promotion pop-up that some dismissals of the sheet bring up.
 */
package br.com.selmero.frete.minimo

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View

import com.orhanobut.hawk.Hawk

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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

import java.text.NumberFormat

@RunWith(RobolectricTestRunner::class)
class CalculateTest {

    private val home = App.launch()

    private val failure = "Não foi possivel calcular o valor, verifique os dados e tente novamente."

    /** Types the km by hand, picks the cargo and axles, and waits for the sheet or a message. */
    private fun calculate(tab: Int, km: String, cargo: Int, axles: Int): Boolean {
        home.tabLayout.getTabAt(tab)!!.select()
        // Manual mode enables etKm, so the kilometres come from the typed text instead of
        // addresses.
        home.checkBox.isChecked = true
        home.etKm.setText(km)
        home.spCarga.setSelection(cargo)
        // Picking a cargo refills the axle spinner, so the axle index must be set only after this
        // idle.
        App.idle()
        home.spEixos.setSelection(axles)
        App.idle()
        // Clearing old toasts means the wait below ends only on a toast from this click.
        ShadowToast.reset()
        home.btCalc.performClick()
        // The rates answer comes from another thread, so the looper is run until either result
        // shows.
        App.idleUntil { home.bottomSheetDialog.isShowing || ShadowToast.getTextOfLatestToast() != null }
        return home.bottomSheetDialog.isShowing
    }

    /**
     * The text is parsed with the default locale's currency format; a text in another format
     * throws ParseException.
     */
    private fun money(text: String?) = NumberFormat.getCurrencyInstance().parse(text!!)!!.toDouble()

    private fun dismiss() {
        home.bottomSheetDialog.dismiss()
        App.idle()
    }

    @Test
    fun bothTablesGiveASheetOfDistanceTimesCcdPlusCcThatCanBeShared() {
        // Cargo 0 is Granel sólido, and axle index 3 in 2, 3, 4, 5, 6, 7, 9 is 5 axles, which is
        // why the share text must say "Eixos: 5".
        assertTrue(calculate(0, "500", 0, 3))
        val total = money(home.value)
        // The total must equal 500 × CCD + CC to within half a cent.
        assertEquals(total, 500 * money(home.ccd) + money(home.cc), 0.005)
        assertTrue(home.tvResultPopUp.text.contains("Distância: 500 km"))
        assertTrue(home.tvResultPopUp.text.contains(home.value!!))

        home.tvShared.performClick()
        val share = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        val text = share.getStringExtra(Intent.EXTRA_TEXT)!!
        listOf("Resolução Nº 5.867", "Distância: 500 km", "Carga: Granel sólido", "Eixos: 5", home.ccd!!, home.cc!!, home.value!!)
            .forEach { assertTrue(it, text.contains(it)) }
        dismiss()

        assertTrue(calculate(1, "500", 0, 3))
        // The same inputs must give a different total under the other resolution.
        assertNotEquals(total, money(home.value), 0.005)
        assertEquals(money(home.value), 500 * money(home.ccd) + money(home.cc), 0.005)
        // Two sheets give a count of 2, and each counted calculation also logs one CALCULATE
        // event.
        assertEquals(2, Hawk.get<Int>("count"))
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").count { it.msg.startsWith("CALCULATE") })
    }

    @Test
    fun zeroKmNoNetworkAndAMissingRowGiveTheirMessageAndNoSheet() {
        assertFalse(calculate(0, "0", 0, 3))
        assertEquals("Distância inválida", ShadowToast.getTextOfLatestToast())

        // On tab 1, cargo 3 (Conteinerizada) with 2 axles is a case the rates answer with no
        // value.
        assertFalse(calculate(1, "500", 3, 0))
        assertEquals(failure, ShadowToast.getTextOfLatestToast())

        val connectivity = home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, Global.isNetworkAvailable reports false.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertFalse(calculate(0, "500", 0, 3))
        assertEquals("Verifique sua conexão com a internet", ShadowToast.getTextOfLatestToast())
        // Of the three attempts, only one adds to the count.
        assertEquals(1, Hawk.get<Int>("count"))
    }

    @Test
    fun promotionPopUpShowsOnEveryThirdDismissal() {
        // This gives the resource id of the image shown, or null while the pop-up is hidden.
        fun popUp() = if (home.layoutPopUp.visibility == View.VISIBLE) shadowOf(home.ivPopUp.drawable).createdFromResId else null

        // Each calculation raises the count before its sheet is dismissed. From 1 the counts are 2
        // (nothing), then 3 (driver); from 5 it is 6 (spot), from 8 it is 9 (driver) and from 11
        // it is 12 (spot).
        Hawk.put("count", 1)
        calculate(0, "100", 0, 0)
        dismiss()
        assertNull(popUp())

        calculate(0, "100", 0, 0)
        dismiss()
        assertEquals(R.drawable.pop_driver, popUp())
        // Tapping the image opens its link and hides the pop-up.
        home.ivPopUp.performClick()
        assertEquals("https://links.example/downloadapptransportador", shadowOf(home).nextStartedActivity.dataString)
        assertNull(popUp())

        Hawk.put("count", 5)
        calculate(0, "100", 0, 0)
        dismiss()
        assertEquals(R.drawable.pop_spot, popUp())
        home.ivPopUp.performClick()
        assertEquals("https://links.example/downloadapp", shadowOf(home).nextStartedActivity.dataString)

        Hawk.put("count", 8)
        calculate(0, "100", 0, 0)
        dismiss()
        assertEquals(R.drawable.pop_driver, popUp())
        // Back closes a pop-up that is showing and leaves the activity running.
        home.onBackPressed()
        assertNull(popUp())
        assertFalse(home.isFinishing)

        Hawk.put("count", 11)
        calculate(0, "100", 0, 0)
        dismiss()
        assertEquals(R.drawable.pop_spot, popUp())
        // The second child closes the pop-up without starting anything.
        home.layoutPopUp.getChildAt(1).performClick()
        assertNull(popUp())
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
