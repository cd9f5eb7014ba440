// Stand-in for the Google Places SDK (com.google.android.libraries.places, 2.x API): only the
// members that the app calls. No served version has this API and its server can't be had, so the
// client searches a small list of places that ships here. See README.md.
package com.google.android.libraries.places.api

import android.content.Context

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AddressComponent
import com.google.android.libraries.places.api.model.AddressComponents
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient

import java.text.Normalizer

object Places {

    private var apiKey: String? = null

    // City, state code, state, country code, country, latitude, longitude.
    private val PLACES = """
        São Paulo;SP;São Paulo;BR;Brasil;-23.5505;-46.6333
        Campinas;SP;São Paulo;BR;Brasil;-22.9056;-47.0608
        Santos;SP;São Paulo;BR;Brasil;-23.9608;-46.3336
        Ribeirão Preto;SP;São Paulo;BR;Brasil;-21.1775;-47.8103
        Rio de Janeiro;RJ;Rio de Janeiro;BR;Brasil;-22.9068;-43.1729
        Campos dos Goytacazes;RJ;Rio de Janeiro;BR;Brasil;-21.7545;-41.3244
        Belo Horizonte;MG;Minas Gerais;BR;Brasil;-19.9167;-43.9345
        Uberlândia;MG;Minas Gerais;BR;Brasil;-18.9186;-48.2772
        Vitória;ES;Espírito Santo;BR;Brasil;-20.3155;-40.3128
        Curitiba;PR;Paraná;BR;Brasil;-25.4284;-49.2733
        Florianópolis;SC;Santa Catarina;BR;Brasil;-27.5954;-48.5480
        Porto Alegre;RS;Rio Grande do Sul;BR;Brasil;-30.0346;-51.2177
        Campo Grande;MS;Mato Grosso do Sul;BR;Brasil;-20.4697;-54.6201
        Cuiabá;MT;Mato Grosso;BR;Brasil;-15.6014;-56.0979
        Goiânia;GO;Goiás;BR;Brasil;-16.6869;-49.2648
        Brasília;DF;Distrito Federal;BR;Brasil;-15.7939;-47.8828
        Salvador;BA;Bahia;BR;Brasil;-12.9714;-38.5014
        Recife;PE;Pernambuco;BR;Brasil;-8.0476;-34.8770
        Campina Grande;PB;Paraíba;BR;Brasil;-7.2307;-35.8817
        Fortaleza;CE;Ceará;BR;Brasil;-3.7319;-38.5267
        Belém;PA;Pará;BR;Brasil;-1.4558;-48.4902
        Manaus;AM;Amazonas;BR;Brasil;-3.1190;-60.0217
        Campana;B;Buenos Aires;AR;Argentina;-34.1633;-58.9592
        Montevideo;MO;Montevideo;UY;Uruguay;-34.9011;-56.1645
    """.trimIndent().lines().map { line ->
        val fields = line.split(";")
        val (city, stateCode, state, countryCode, country) = fields
        val (lat, lng) = fields.takeLast(2).map { it.toDouble() }
        Place(fold("$city-$stateCode-$countryCode"), city, "$city - $stateCode, $country", LatLng(lat, lng),
            AddressComponents(listOf(
                AddressComponent(city, city, listOf("sublocality_level_1", "sublocality", "political")),
                AddressComponent(state, stateCode, listOf("administrative_area_level_1", "political")),
                AddressComponent(country, countryCode, listOf("country", "political")))))
    }

    /** Lower case without accents, so "sao" finds São Paulo. */
    private fun fold(text: String) =
        Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "").lowercase()

    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    fun createClient(context: Context): PlacesClient {
        checkNotNull(apiKey) { "Places must be initialized first." }
        return object : PlacesClient {
            /** Every word of the query must begin a word of the place's address. */
            override fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
                val words = fold(request.query.orEmpty()).split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }
                val found = PLACES.filter { place ->
                    val placeWords = fold(place.address!!).split(Regex("[^a-z0-9]+"))
                    val country = place.addressComponents!!.asList().first { "country" in it.types }.shortName
                    words.isNotEmpty() && words.all { word -> placeWords.any { it.startsWith(word) } } &&
                        (request.countries.isEmpty() || country in request.countries)
                }
                // Predictions come from the fixed list above and the task is already complete when
                // returned, unlike the Places SDK, which sends the lookup to Google's servers and
                // completes later.
                return Tasks.forResult(FindAutocompletePredictionsResponse(found.map {
                    AutocompletePrediction(it.id!!, it.name!!, it.address!!.substringAfter(" - "), it.address)
                }.toMutableList()))
            }

            override fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> {
                // The whole place is returned whatever fields the request names, unlike the Places
                // SDK, which fills only the requested fields. The task is complete at once, so
                // setupDetails also returns the place directly here.
                val place = PLACES.firstOrNull { it.id == request.placeId }
                    ?: return Tasks.forException(Exception("Place not found: ${request.placeId}"))
                return Tasks.forResult(FetchPlaceResponse(place))
            }
        }
    }
}
