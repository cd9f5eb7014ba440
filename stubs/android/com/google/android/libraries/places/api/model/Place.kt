// Stand-in for the Google Places SDK's model classes: only the members that the app calls.
// See Places.kt and README.md.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.style.CharacterStyle

import com.google.android.gms.maps.model.LatLng

class Place(
    val id: String?,
    val name: String?,
    val address: String?,
    val latLng: LatLng?,
    val addressComponents: AddressComponents?
) {
    /** The stand-in's places come from no third party, so the only line to show is the address. */
    val attributions: List<String>
        get() = listOfNotNull(address)

    /**
     * Only five fields, where the Places SDK's Place.Field has many more, such as PHONE_NUMBER and
     * RATING.
     */
    enum class Field { ID, NAME, LAT_LNG, ADDRESS, ADDRESS_COMPONENTS }
}

class AddressComponent(val name: String, val shortName: String?, val types: List<String>)

class AddressComponents(private val components: List<AddressComponent>) {
    fun asList(): List<AddressComponent> = components
}

/** A suggestion; the style would mark the matched text, which the stand-in leaves plain. */
class AutocompletePrediction(val placeId: String, private val primaryText: String, private val secondaryText: String, private val fullText: String) {
    fun getPrimaryText(style: CharacterStyle?) = SpannableString(primaryText)

    fun getSecondaryText(style: CharacterStyle?) = SpannableString(secondaryText)

    fun getFullText(style: CharacterStyle?) = SpannableString(fullText)
}
