/*
 * Receives a pick from the address suggestions: the predictions shown and the picked position.
 */
package br.com.selmero.frete.minimo.Controller.Activity

import com.google.android.libraries.places.api.model.AutocompletePrediction

interface AddressClickCallback {
    fun onClick(listAutoComplete: MutableList<AutocompletePrediction>, position: Int)
}
