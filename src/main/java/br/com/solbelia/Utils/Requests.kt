/*
 * Sends this app's HTTP requests through Ion and hands the results to HomeActivity's setter
 * methods. getDistanceKM fills the distance template with two points and passes the distance in
 * meters to setKMReturnAPI. Both calculate methods fill a rate template and show a progress dialog
 * the user cannot dismiss. They pass the result together with the CCD and CC figures to
 * setReturnValueAPI. Both calculate requests join the VALUE_CALCULE group, which Ion can cancel as
 * a set.
 */
package br.com.solbelia.Utils

import android.app.ProgressDialog
import android.widget.Toast

import br.com.selmero.frete.minimo.Controller.Activity.HomeActivity
import br.com.selmero.frete.minimo.Requests.BaseUrl

import com.google.android.gms.maps.model.LatLng
import com.koushikdutta.ion.Ion

object Requests {

    /**
     * This is the Ion group tag shared by both calculate requests, so cancelling this group stops
     * any pending fare request.
     */
    val VALUE_CALCULE = "VALUE_CALCULE"

    /**
     * When either point is null, the method sends nothing and shows no message.
     */
    fun getDistanceKM(home: HomeActivity, origin: LatLng?, destiny: LatLng?){

        if(origin != null && destiny != null) {

            // For example, an origin of (-23.5, -46.6) fills the origins placeholder as
            // "-23.5,-46.6".
            val url = BaseUrl.URL_MATRIX
                .replace("{ORIGIN}", "${origin.latitude},${origin.longitude}")
                .replace("{DESTINY}", "${destiny.latitude},${destiny.longitude}")

            Ion.with(home)
                .load("GET", url)
                .asJsonObject()
                .withResponse()
                .setCallback { e, result ->
                    if(e == null){
                        // Reads only the first row's first element; its distance "value" is in
                        // meters. Non-200 replies, and replies with no row or no distance (no
                        // route, a denied request), leave the screen unchanged.
                        if(result.getHeaders().code() == 200) {
                            result.result.getAsJsonArray("rows")
                                ?.firstOrNull()?.asJsonObject?.getAsJsonArray("elements")
                                ?.firstOrNull()?.asJsonObject?.getAsJsonObject("distance")
                                ?.get("value")
                                ?.asInt?.let { home.setKMReturnAPI(it) }
                        }
                    }else{
                        // A request that fails outright, such as one with no network, is the only
                        // case here that shows a Toast.
                        e.printStackTrace()
                        Toast.makeText(home, "Não foi possivel calcular a distância, tente novamente.", Toast.LENGTH_LONG).show()
                    }
                }
        }
    }

    /**
     * This follows the same flow as getCalculateValue, but it also sends the category to the newer
     * template.
     */
    fun getCalculateValueNew(home: HomeActivity, kmInt: Int, axes: Int, type: Int, category: Int) {

        // The callback dismisses this dialog first, on every outcome. Without that, the screen
        // would stay blocked, since the dialog cannot be cancelled.
        val dialog = ProgressDialog(home)
        dialog.setMessage("Calculando valor de frete...")
        dialog.setCancelable(false)
        dialog.show()

        // The placeholders are distinct, so the replace order does not matter. For example, km
        // 350, axes 5, type 2 and category 1 give category=1&type=2&axes=5&distance=350&json.
        val url = BaseUrl.URL_CALCULATE_NEW
            .replace("{category}", category.toString())
            .replace("{km}", kmInt.toString())
            .replace("{axes}", axes.toString())
            .replace("{type}", type.toString())

        // If no reply arrives within 10000 ms, the timeout reaches the callback as the exception
        // e.
        Ion.with(home)
            .load("GET", url)
            .setTimeout(10000)
            .group(VALUE_CALCULE)
            .asJsonObject()
            .withResponse()
            .setCallback { e, result ->
                dialog.dismiss()
                if(e == null){
                    if(result.getHeaders().code() == 200){
                        // A result of zero or below counts as a failed calculation. Only a
                        // positive result also reads CCD and CC as doubles.
                        if(result.result.get("result").asDouble > 0) {
                            home.setReturnValueAPI(
                                result.result.get("result").asDouble,
                                result.result.get("CCD").asDouble,
                                result.result.get("CC").asDouble
                            )
                        }else{
                            Toast.makeText(home, "Não foi possivel calcular o valor, verifique os dados e tente novamente.", Toast.LENGTH_LONG).show()
                        }
                    }else{
                        Toast.makeText(home, "Não foi possivel calcular o valor, verifique os dados e tente novamente.", Toast.LENGTH_LONG).show()
                    }
                }else{
                    // A failed request, such as a timeout, prints its stack trace and shows the
                    // same message.
                    e.printStackTrace()
                    Toast.makeText(home, "Não foi possivel calcular o valor, verifique os dados e tente novamente.", Toast.LENGTH_LONG).show()
                }
            }
    }

    /**
     * This uses the older template, which has no category, and handles the reply exactly as
     * getCalculateValueNew does.
     */
    fun getCalculateValue(home: HomeActivity, kmInt: Int, axes: Int, type: Int) {

        val dialog = ProgressDialog(home)
        dialog.setMessage("Calculando valor de frete...")
        dialog.setCancelable(false)
        dialog.show()

        // For example, km 120, axes 3 and type 1 give type=1&axes=3&distance=120.
        val url = BaseUrl.URL_CALCULATE
            .replace("{km}", kmInt.toString())
            .replace("{axes}", axes.toString())
            .replace("{type}", type.toString())

        Ion.with(home)
            .load("GET", url)
            .setTimeout(10000)
            .group(VALUE_CALCULE)
            .asJsonObject()
            .withResponse()
            .setCallback { e, result ->
                dialog.dismiss()
                if(e == null){
                    // A reply other than 200 shows the same message as a non-positive result.
                    if(result.getHeaders().code() == 200){
                        if(result.result.get("result").asDouble > 0) {
                            home.setReturnValueAPI(
                                result.result.get("result").asDouble,
                                result.result.get("CCD").asDouble,
                                result.result.get("CC").asDouble
                            )
                        }else{
                            Toast.makeText(home, "Não foi possivel calcular o valor, verifique os dados e tente novamente.", Toast.LENGTH_LONG).show()
                        }
                    }else{
                        Toast.makeText(home, "Não foi possivel calcular o valor, verifique os dados e tente novamente.", Toast.LENGTH_LONG).show()
                    }
                }else{
                    // A failed request, such as a timeout, prints its stack trace before the
                    // message appears.
                    e.printStackTrace()
                    Toast.makeText(home, "Não foi possivel calcular o valor, verifique os dados e tente novamente.", Toast.LENGTH_LONG).show()
                }
            }
    }
}
