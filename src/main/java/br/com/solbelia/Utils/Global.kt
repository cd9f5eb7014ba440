/*
 * Global is a single shared object, so its cargo lists and its lookup state are the same for every
 * screen that uses it. An address lookup runs in this order: getStringInput asks Places for
 * predictions, the callback passes them to setupAutoComplete, and a tap returns the list and
 * position through AddressClickCallback. The caller then fetches the place with getViewInput or
 * setupDetails. Because latestQuery is shared, only the answer to the most recent getStringInput
 * call, from any caller, reaches its callback.
 */
package br.com.solbelia.Utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ListView

import br.com.selmero.frete.minimo.Controller.Activity.AddressClickCallback
import br.com.selmero.frete.minimo.Controller.Activity.AutocompletePredictionCallback
import br.com.selmero.frete.minimo.Controller.Adapter.AdapterAddress
import br.com.selmero.frete.minimo.Model.Cargas
import br.com.selmero.frete.minimo.Model.User

import com.google.android.gms.tasks.Task
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.firebase.database.FirebaseDatabase

import java.util.ArrayList

object Global {

    /**
     * The cargo types that both resolutions name, in their order.
     */
    private val TYPES = arrayOf(
        "Granel sólido", "Granel líquido", "Frigorificada", "Conteinerizada", "Carga Geral", "Neogranel",
        "Perigosa (granel sólido)", "Perigosa (granel líquido)", "Perigosa (frigorificada)",
        "Perigosa (conteinerizada)", "Perigosa (carga geral)")

    /**
     * The cargo types of Resolução Nº 5.867 (tab 0). The id is what the rates server gets as type.
     */
    val alCargasNew = cargas(*TYPES, "Carga Granel Pressurizada")

    /**
     * The cargo types of Resolução Nº 5.849 (tab 1).
     */
    val alCargas = cargas(*TYPES)

    /**
     * The predictions of the latest address lookup.
     */
    var listAutocompletePredictionDriver: MutableList<AutocompletePrediction>? = null

    /**
     * The text of the latest address lookup. An answer to an older one comes too late and is
     * dropped.
     */
    private var latestQuery: String? = null

    /**
     * Ids count from 1 in list order. Pressurized bulk runs only on vehicles of 5 axles or more.
     */
    private fun cargas(vararg types: String) = types.mapIndexedTo(ArrayList()) { index, type ->
        Cargas().apply {
            // With this numbering Granel sólido gets 1 in both lists, and Carga Granel
            // Pressurizada, the twelfth entry of alCargasNew only, gets 12.
            id = index + 1
            this.type = type
            // Every cargo gets a list of its own, so changing one cargo's axles leaves the others
            // alone. Neither list offers 8 axles.
            axles = if (type == "Carga Granel Pressurizada") arrayListOf(5, 6, 7, 9) else arrayListOf(2, 3, 4, 5, 6, 7, 9)
        }
    }

    /**
     * A clickable overlay takes the touches, so the views under it get none while it shows.
     */
    fun setClickViewOverLay(view: View, clickable: Boolean) {
        view.isClickable = clickable
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // When there is no active network the value is null and the result is false, the same as
        // for a network that is present but not connected.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun hideKeyboardFrom(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // currentFocus is null when nothing has focus, and a new View is used then, so the call
        // needs no null check.
        inputMethodManager.hideSoftInputFromWindow((activity.currentFocus ?: View(activity)).windowToken, 0)
    }

    /**
     * Keeps the type in the shared user and saves it under the signed-in user's uid.
     */
    fun saveTypeUserFirebase(typeUser: String) {
        // The type is kept in memory even without a uid; in that case nothing is written to the
        // database.
        User.instance.typeUser = typeUser
        User.instance.uid?.let {
            // It is written to users/<uid>/typeUser and replaces any earlier value there. The
            // outcome of the write is not checked.
            FirebaseDatabase.getInstance().getReference("users").child(it).child("typeUser").setValue(typeUser)
        }
    }

    /**
     * Asks for the places in Brazil that match the text and hands them to the callback, unless a
     * newer lookup has been asked for meanwhile.
     */
    fun getStringInput(text: String, activity: Activity, placesClient: PlacesClient, callback: AutocompletePredictionCallback) {
        val request = FindAutocompletePredictionsRequest.builder()
            .setQuery(text)
            .setCountry("BR")
            .build()
        // It is set before the request goes out. That way, if answers for "C", "Ca" and "Cam" come
        // back in any order, only the one for "Cam" passes the check below.
        latestQuery = text

        placesClient.findAutocompletePredictions(request)
            .addOnSuccessListener(activity) {
                if (text != latestQuery) return@addOnSuccessListener
                // The shared copy is replaced only by an answer that is still current.
                listAutocompletePredictionDriver = it.autocompletePredictions
                callback.onSuccess(it.autocompletePredictions)
            }
            .addOnFailureListener(activity) { it.printStackTrace() }
    }

    /**
     * Shows the predictions in the list under the address fields; a pick goes to the callback.
     * The list stays hidden when there is nothing to show.
     */
    fun setupAutoComplete(activity: Activity, listAutoComplete: MutableList<AutocompletePrediction>, listView: ListView, editText: EditText, description: String, callback: AddressClickCallback) {
        // A new adapter replaces the old one on every call, so the rows always match
        // listAutoComplete.
        listView.adapter = AdapterAddress(activity, listAutoComplete)
        listView.visibility = if (listAutoComplete.isEmpty()) View.GONE else View.VISIBLE
        listView.setOnItemClickListener { _, _, position, _ ->
            editText.clearFocus()
            hideKeyboardFrom(activity)
            // position indexes the same list the adapter shows, so the pick is the row that was
            // tapped.
            callback.onClick(listAutoComplete, position)
        }
    }

    /**
     * Fetches the place of a prediction, with its attributions.
     */
    fun getViewInput(placesClient: PlacesClient, prediction: AutocompletePrediction): Task<Place> {
        // Only id, name and address are requested; unlike setupDetails, the coordinates and
        // address components are left unfilled.
        val request = FetchPlaceRequest.builder(prediction.placeId, listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS)).build()
        // If the fetch fails, reading result throws inside continueWith, so the returned task
        // fails with that error instead of giving a place.
        return placesClient.fetchPlace(request).continueWith { it.result!!.place }
    }
}
