/*
 * Drives origin autocomplete as the user types, in the same way as the destination watcher.
 * Non-empty text passes GONE to hiddenAndVisibleOrigin, focuses the origin field, shows lvAddress
 * and asks Places for predictions in Brazil. Empty text passes VISIBLE and hides the list.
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

class OriginTextWatcher(private val activity: HomeActivity, private val placesClient: PlacesClient): TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        // A null s throws here because of the force-unwrap.
        if (s!!.isNotEmpty()) {

            this.activity.hiddenAndVisibleOrigin(View.GONE)
            // OriginPredictionsListener fills the list only while this field is focused, so focus
            // is requested first.
            this.activity.findViewById<EditText>(R.id.etAddressOrigin).requestFocus()

            val listAddress = this.activity.findViewById<ListView>(R.id.lvAddress)
            listAddress.visibility = View.VISIBLE

            val request = FindAutocompletePredictionsRequest.builder()
                .setQuery(this.activity.findViewById<EditText>(R.id.etAddressOrigin).text.toString())
                .setCountry("BR")
                .build()

            // Each change sends its own request. Completions can arrive out of order, and the
            // listener drops any whose query is no longer the field's text.
            this.placesClient.findAutocompletePredictions(request).addOnCompleteListener(OriginPredictionsListener(this.activity, request.query))

        } else {
            // Only visibility is restored; the adapter stays as it was.
            this.activity.hiddenAndVisibleOrigin(View.VISIBLE)
            val listAddress = this.activity.findViewById<ListView>(R.id.lvAddress)
            listAddress.visibility = View.GONE
        }

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun afterTextChanged(s: Editable?) {}

}
