/*
 * Turns a tapped prediction in lvAddress into a Place fetch. It asks for the prediction's placeId
 * with the id, name, coordinates, address and address components. PlaceFetchSuccessListener then
 * writes the place into whichever field is focused, and PlaceFetchFailureListener logs
 * ApiException failures.
 */
package br.com.selmero.frete.minimo.Controller.Activity

import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import br.com.selmero.frete.minimo.R

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient

class PredictionItemClickListener(val activity: HomeActivity, private val placesClient: PlacesClient): AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // The item is read from lvAddress rather than from parent. The cast throws
        // ClassCastException if the adapter holds anything other than an AutocompletePrediction.
        val item = (activity.findViewById<ListView>(R.id.lvAddress).getItemAtPosition(position) as AutocompletePrediction)

        val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.NAME, Place.Field.ADDRESS_COMPONENTS)
        val request = FetchPlaceRequest.builder(item.placeId, placeFields).build()

        this.placesClient.fetchPlace(request)
            .addOnSuccessListener(PlaceFetchSuccessListener(this, item))
            .addOnFailureListener(PlaceFetchFailureListener)
    }

}
