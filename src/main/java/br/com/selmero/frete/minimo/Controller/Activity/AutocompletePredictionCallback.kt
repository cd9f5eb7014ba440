/*
 * Receives the predictions of an address lookup; Global.getStringInput calls it only for the
 * latest query.
 */
package br.com.selmero.frete.minimo.Controller.Activity

import com.google.android.libraries.places.api.model.AutocompletePrediction

interface AutocompletePredictionCallback {
    fun onSuccess(listAutoComplete: MutableList<AutocompletePrediction>)
}
