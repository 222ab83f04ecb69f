/*
 * Fetches the hourly forecast for a coordinate pair over HTTP and returns the parsed JSON that
 * toWeatherInfo maps.
 */
package com.obnefen.feature.weather.data.remote

import com.obnefen.feature.weather.domain.model.Coordinates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/** Client of the Open-Meteo forecast service; the system property weather.url sets its address. */
class WeatherApi(private val baseUrl: String = System.getProperty("weather.url", "https://api.open-meteo.com/")) {

    suspend fun getWeatherData(coordinates: Coordinates): JSONObject = withContext(Dispatchers.IO) {
        // baseUrl must end in a slash; the property is read when the object is built, so
        // weather.url has to be set before that.
        val connection = URL(
            "${baseUrl}v1/forecast?latitude=${coordinates.latitude}&longitude=${coordinates.longitude}" +
                "&hourly=temperature_2m,weather_code,relative_humidity_2m,wind_speed_10m,pressure_msl,is_day&timezone=auto"
        ).openConnection() as HttpURLConnection
        // Any status but 200 throws IllegalStateException whose message starts with HTTP and the
        // code, and the view model shows that message as its error.
        check(connection.responseCode == HttpURLConnection.HTTP_OK) { "HTTP ${connection.responseCode} ${connection.responseMessage}" }
        JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
    }
}
