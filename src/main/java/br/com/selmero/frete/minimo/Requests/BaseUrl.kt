package br.com.selmero.frete.minimo.Requests

/**
 * Each braced placeholder is replaced by Requests before the URL is requested.
 */
object BaseUrl {

    val URL_MATRIX = "https://maps.googleapis.com/maps/api/distancematrix/json?origins={ORIGIN}&destinations={DESTINY}&key=YOUR_GOOGLE_MAPS_API_KEY"
    val URL_CALCULATE = "https://rates-api.example/api/index.php?type={type}&axes={axes}&distance={km}"
    val URL_CALCULATE_NEW = "https://rates-api.example/api/site20-01-20.php?category={category}&type={type}&axes={axes}&distance={km}&json"
}
