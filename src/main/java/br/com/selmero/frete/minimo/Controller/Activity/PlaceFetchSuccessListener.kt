package br.com.selmero.frete.minimo.Controller.Activity

import android.util.Log
import android.widget.EditText
import android.widget.ListView

import br.com.selmero.frete.minimo.R
import br.com.solbelia.Utils.Requests

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.net.FetchPlaceResponse

/**
 * Stores a picked place as origin or destination, then requests the distance between the two
 * stored coordinates.
 */
class PlaceFetchSuccessListener(private val listener: PredictionItemClickListener,private val placePrediction: AutocompletePrediction): OnSuccessListener<FetchPlaceResponse> {

    override fun onSuccess(response: FetchPlaceResponse) {
        val place = response.place
        val activity = listener.activity

        //Se o EditText de origem estiver em foco salva a origem, senão salva o destino
        if (activity.findViewById<EditText>(R.id.etAddressOrigin).isFocused) {
            // Focus is checked when the fetch completes, not when the item was clicked.
            activity.placeOrigin = place
            // setText triggers OriginTextWatcher, which shows the list and sends a new prediction
            // request.
            activity.findViewById<EditText>(R.id.etAddressOrigin).setText(placePrediction.getFullText(null).toString())
            activity.latLongOrigin = place.latLng
        }else{
            activity.placeDestiny = place
            // setText triggers DestinyTextWatcher in the same way.
            activity.findViewById<EditText>(R.id.etAddressDestiny).setText(placePrediction.getFullText(null).toString())
            // The distance is requested on every pick, so the first pick uses whatever the other
            // coordinate holds at that point.
            activity.latLongDestiny = place.latLng
        }

        //Loga os componentes do endereço, se houver
        if(place.addressComponents != null) {
            Log.e("ADDRESS", place.addressComponents.toString())
        }

        //Pega a distancia em km
        Requests.getDistanceKM(activity, activity.latLongOrigin, activity.latLongDestiny)

        //Limpa foco e oculta teclado
        activity.clearFocusableAndHiddenKeyboard()

        //Limpa Adapter
        activity.findViewById<ListView>(R.id.lvAddress).adapter = null
    }

}
