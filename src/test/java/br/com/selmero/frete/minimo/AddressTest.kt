/*
 * Tests drive HomeActivity's origin and destination fields by typing and tapping suggestions. The
 * expected names and distances come from the fixed place list in Places. The first test follows
 * the full path from a typed text through the suggestion list and a pick to the kilometre field.
 * The second test wires OriginTextWatcher and PredictionItemClickListener directly. The third test
 * covers texts that must list nothing.
 */
package br.com.selmero.frete.minimo

import android.view.View
import android.widget.EditText

import br.com.selmero.frete.minimo.Controller.Activity.OriginTextWatcher
import br.com.selmero.frete.minimo.Controller.Activity.PredictionItemClickListener

import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction

import kotlinx.android.synthetic.main.activity_home.*

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AddressTest {

    private val home = App.launch()

    /** Types one character at a time, as a keyboard does. */
    private fun type(field: EditText, text: String) {
        // Appending one character at a time fires the field's text watchers for every prefix.
        // App.idle then runs what they posted before the test reads the list.
        text.forEach { field.append(it.toString()) }
        App.idle()
    }

    /**
     * With no adapter the list counts as empty. null asks for the primary text without any style.
     */
    private fun suggestions() = (0 until (home.lvAddress.adapter?.count ?: 0)).map {
        (home.lvAddress.adapter.getItem(it) as AutocompletePrediction).getPrimaryText(null).toString()
    }

    private fun pick(name: String) {
        // A name missing from the suggestions gives position -1.
        home.lvAddress.performItemClick(null, suggestions().indexOf(name), 0)
        App.idle()
    }

    @Test
    fun pickedAddressesGiveTheStraightLineDistance() {
        type(home.etAddressOrigin, "Camp")
        assertEquals(View.VISIBLE, home.lvAddress.visibility)
        // The order follows the place list. Campana also starts with "Camp", but it is in
        // Argentina and the lookup is limited to BR.
        assertEquals(listOf("Campinas", "Campos dos Goytacazes", "Campo Grande", "Campina Grande"), suggestions())
        pick("Campinas")
        assertEquals("Campinas", home.etAddressOrigin.text.toString())
        assertEquals(View.GONE, home.lvAddress.visibility)
        assertNotNull(home.latLongOrigin)

        // "Sao p" folds to the words sao and p, and only the address of São Paulo has words
        // beginning with both.
        type(home.etAddressDestiny, "Sao p")
        pick("São Paulo")
        assertEquals("São Paulo", home.etAddressDestiny.text.toString())
        assertNotNull(home.placeOrigin)
        assertNotNull(home.placeDestiny)
        // From Campinas (-22.9056, -47.0608) to São Paulo (-23.5505, -46.6333) is about 84 km in a
        // straight line, so the range allows for rounding.
        assertTrue("${home.kmInt} km", home.kmInt in 80..90)
        assertEquals(home.kmInt.toString(), home.etKm.text.toString())

        // Back from manual mode, the old destination no longer counts.
        home.checkBox.isChecked = true
        home.checkBox.isChecked = false
        type(home.etAddressOrigin, "Camp")
        pick("Campinas")
        assertEquals("", home.etKm.text.toString())
    }

    @Test
    fun aPickInThePredictionFlowLeavesTheListEmpty() {
        val client = Places.createClient(home)
        home.etAddressOrigin.addTextChangedListener(OriginTextWatcher(home, client))
        type(home.etAddressOrigin, "Camp")
        // This replaces the list's click listener, so the pick reaches PredictionItemClickListener
        // alone, while the text watcher is added alongside the activity's own.
        home.lvAddress.onItemClickListener = PredictionItemClickListener(home, client)
        pick("Campinas")
        assertTrue(home.etAddressOrigin.text.startsWith("Campinas"))
        assertNull(home.lvAddress.adapter)
    }

    @Test
    fun shortUnknownAndForeignTextsListNothing() {
        // Places would match "Ca" with several cities, so the hidden list shows that the screen
        // itself holds back texts this short.
        type(home.etAddressOrigin, "Ca")
        assertEquals(View.GONE, home.lvAddress.visibility)
        type(home.etAddressDestiny, "Xyzwv")
        assertEquals(View.GONE, home.lvAddress.visibility)
        // type appends, so the field is cleared before the next text.
        home.etAddressDestiny.text = null
        // Campana matches by name but is outside Brazil, so the country filter leaves the list
        // empty.
        type(home.etAddressDestiny, "Campana")
        assertEquals(listOf<String>(), suggestions())
        assertEquals(View.GONE, home.lvAddress.visibility)
        // With no pick, no distance is set.
        assertEquals(0, home.kmInt)
    }
}
