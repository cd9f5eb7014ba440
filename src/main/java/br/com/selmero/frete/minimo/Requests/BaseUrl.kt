/*
 * Holds URL templates whose brace placeholders callers fill with String.replace. Both rate
 * templates share one server base, and the system property is read once, on first use.
 */
package br.com.selmero.frete.minimo.Requests

object BaseUrl {

    /**
     * The rates server; the system property frete.rates.url points it elsewhere.
     */
    private val URL_RATES = System.getProperty("frete.rates.url") ?: "https://rates-api.example/api"

    /**
     * The origin and destination placeholders each take "latitude,longitude".
     */
    val URL_MATRIX = "https://maps.googleapis.com/maps/api/distancematrix/json?origins={ORIGIN}&destinations={DESTINY}&key=YOUR_GOOGLE_MAPS_API_KEY"
    val URL_CALCULATE = "$URL_RATES/index.php?type={type}&axes={axes}&distance={km}"
    val URL_CALCULATE_NEW = "$URL_RATES/site20-01-20.php?category={category}&type={type}&axes={axes}&distance={km}&json"
}
