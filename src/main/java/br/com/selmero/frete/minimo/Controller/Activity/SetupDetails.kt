/*
 * The place details of a picked prediction arrive through AddressDetailCallback on success, and
 * failures go to the shared PlaceFetchFailureListener.
 */
package br.com.selmero.frete.minimo.Controller.Activity

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient

/**
 * Fetches the picked prediction's place and hands it to the callback. The place is also returned
 * when the fetch has already completed, as it has with a client that answers at once; otherwise
 * the return is null and only the callback gets it.
 */
fun setupDetails(placesClient: PlacesClient, prediction: AutocompletePrediction, callback: AddressDetailCallback): Place? {
    // The Places API fills only the fields asked for, so a caller that needs any other place data
    // must add it to this list.
    val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.ADDRESS_COMPONENTS)
    val task = placesClient.fetchPlace(FetchPlaceRequest.builder(prediction.placeId, placeFields).build())
        .addOnSuccessListener { callback.onSuccess(true, it.place) }
        .addOnFailureListener(PlaceFetchFailureListener)

    // isSuccessful is false while the task is still pending, so the callback above is the only
    // dependable way to get the place.
    return if (task.isSuccessful) task.result?.place else null
}
