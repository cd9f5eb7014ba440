/*
 * Receives the place fetched for a picked prediction; setupDetails always passes true.
 */
package br.com.selmero.frete.minimo.Controller.Activity

import com.google.android.libraries.places.api.model.Place

interface AddressDetailCallback {
    fun onSuccess(result: Boolean, place: Place)
}
