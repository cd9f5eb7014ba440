package br.com.selmero.frete.minimo.Controller.Activity

import android.widget.ListView

import br.com.selmero.frete.minimo.Controller.Adapter.AdapterAddress
import br.com.selmero.frete.minimo.R

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse

class OriginPredictionsListener(private val activity: HomeActivity): OnCompleteListener<FindAutocompletePredictionsResponse> {

    override fun onComplete(it: Task<FindAutocompletePredictionsResponse>) {
        if (it.isSuccessful) {
            val listView: ListView = activity.findViewById(R.id.lvAddress)
            // Each completed query replaces the adapter, so lvAddress shows whichever response
            // arrived last. Predictions are null when result is null.
            listView.adapter =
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
