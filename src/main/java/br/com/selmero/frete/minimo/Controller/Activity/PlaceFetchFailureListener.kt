/*
 * Logs Place fetch failures under the tag ERROR and ignores any exception that is not an
 * ApiException. It keeps no state, so one object serves every fetch.
 */
package br.com.selmero.frete.minimo.Controller.Activity

import android.util.Log

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener

object PlaceFetchFailureListener: OnFailureListener {

    override fun onFailure(exception: Exception) {
        if (exception is ApiException) {
            Log.e("ERROR", "Place not found: " + exception.message)
        }
    }

}
