/*
 * Drives destination autocomplete as the user types. Non-empty text passes GONE to
 * hiddenAndVisibleDestiny, shows lvAddress and sends a prediction request limited to Brazil, whose
 * answer DestinyPredictionsListener applies. Empty text passes VISIBLE and hides the list. Only
 * onTextChanged does any work.
 */
package br.com.selmero.frete.minimo.Controller.Activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ListView

import br.com.selmero.frete.minimo.R

import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient

class DestinyTextWatcher(private val activity: HomeActivity, private val placesClient: PlacesClient): TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // s is force-unwrapped, so a null s throws NullPointerException.
        if (s!!.isNotEmpty()) {

            this.activity.hiddenAndVisibleDestiny(View.GONE)
            // The focus request makes the completion's isFocused check pass for this field.
            this.activity.findViewById<EditText>(R.id.etAddressDestiny).requestFocus()

            val listAddress = this.activity.findViewById<ListView>(R.id.lvAddress)
            listAddress.visibility = View.VISIBLE

            val request = FindAutocompletePredictionsRequest.builder()
                .setQuery(this.activity.findViewById<EditText>(R.id.etAddressDestiny).text.toString())
                .setCountry("BR")
                .build()

            // A request is sent on every text change. A completion that still matches the field
            // replaces the shared lvAddress adapter.
            this.placesClient.findAutocompletePredictions(request).addOnCompleteListener(DestinyPredictionsListener(this.activity, request.query))

        } else {
            // Clearing the field leaves any old adapter in lvAddress; only the list's visibility
            // changes.
            this.activity.hiddenAndVisibleDestiny(View.VISIBLE)
            val listAddress = this.activity.findViewById<ListView>(R.id.lvAddress)
            listAddress.visibility = View.GONE
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

}
