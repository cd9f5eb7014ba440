// Stand-in for the Google Places SDK's client, requests and responses: only the members that the
// app calls. See Places.kt and README.md.
package com.google.android.libraries.places.api.net

import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

interface PlacesClient {
    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse>

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse>
}

class FindAutocompletePredictionsRequest(val query: String?, val countries: List<String>) {
    /**
     * Only a query and countries can be set, where the SDK's builder also takes a session token, a
     * location bias and a type filter.
     */
    class Builder {
        private var query: String? = null
        private var countries = listOf<String>()

        fun setQuery(query: String?) = apply { this.query = query }

        fun setCountry(country: String?) = apply { countries = listOfNotNull(country) }

        fun build() = FindAutocompletePredictionsRequest(query, countries)
    }

    companion object {
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: MutableList<AutocompletePrediction>)

class FetchPlaceRequest(val placeId: String, val placeFields: List<Place.Field>) {
    class Builder(private val placeId: String, private val placeFields: List<Place.Field>) {
        fun build() = FetchPlaceRequest(placeId, placeFields)
    }

    companion object {
        fun builder(placeId: String, placeFields: List<Place.Field>) = Builder(placeId, placeFields)
    }
}

class FetchPlaceResponse(val place: Place)
