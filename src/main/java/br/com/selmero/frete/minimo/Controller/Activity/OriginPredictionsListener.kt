package br.com.selmero.frete.minimo.Controller.Activity

import android.widget.EditText
import android.widget.ListView

import br.com.selmero.frete.minimo.Controller.Adapter.AdapterAddress
import br.com.selmero.frete.minimo.R

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse

class OriginPredictionsListener(private val activity: HomeActivity, private val query: String?): OnCompleteListener<FindAutocompletePredictionsResponse> {

    override fun onComplete(it: Task<FindAutocompletePredictionsResponse>) {
        if (it.isSuccessful) {
            val listView: ListView = activity.findViewById(R.id.lvAddress)
            val field = activity.findViewById<EditText>(R.id.etAddressOrigin)
            // Only a response to the focused field's current text replaces the adapter, so neither
            // an older query nor the text that a pick writes refills lvAddress. Predictions are
            // null when result is null.
            if (field.isFocused && field.text.toString() == query) listView.adapter =
                AdapterAddress(
                    activity,
                    it.result?.autocompletePredictions
                )
        } else {
            // Failures are only printed, and the list keeps its previous adapter.
            it.exception?.printStackTrace()
        }
    }

}
