package com.obnefen.feature

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.time.LocalDate

/** Serves [forecast] (or [status]) on 127.0.0.1 as the forecast service for the tests. */
class WeatherTestServer {
    var status = 200
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = forecast().toByteArray()
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    init {
        System.setProperty("weather.url", "http://127.0.0.1:${server.address.port}/")
    }

    fun stop() = server.stop(0)
}

/** Two days of hours from today's midnight; hour n is n / 2.0 °C, clear, by day. */
fun forecast(): String {
    val start = LocalDate.now().atStartOfDay()
    fun array(value: (Int) -> Any) = (0 until 48).joinToString(",", "[", "]") { "${value(it)}" }
    return """{"hourly":{"time":${array { "\"${start.plusHours(it.toLong())}\"" }},"temperature_2m":${array { it / 2.0 }},""" +
        """"weather_code":${array { 0 }},"relative_humidity_2m":${array { 50 }},"wind_speed_10m":${array { 10 }},""" +
        """"pressure_msl":${array { 1013 }},"is_day":${array { 1 }}}}"""
}

/** Grants the location permissions, sets the device position when given, and starts MainActivity. */
fun launchMainActivity(latitude: Double? = 52.5, longitude: Double = 13.4): ActivityScenario<MainActivity> {
    val application = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    shadowOf(application.getSystemService(LocationManager::class.java)).setLastKnownLocation(
        LocationManager.GPS_PROVIDER,
        latitude?.let { Location(LocationManager.GPS_PROVIDER).also { it.latitude = latitude; it.longitude = longitude } },
    )
    return ActivityScenario.launch(MainActivity::class.java)
}

fun ComposeTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
