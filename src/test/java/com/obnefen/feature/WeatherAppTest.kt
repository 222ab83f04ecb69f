/*
 * Drives the whole app under Robolectric against a local HTTP server that answers as the forecast
 * service, and checks the screens, the stored locations and the toasts. Each test starts the
 * activity lazily through launchMainActivity, so it can first change the reply status or the
 * launch itself.
 */
package com.obnefen.feature

import android.app.Application
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.obnefen.feature.weather.data.local.LocationDatabase
import com.obnefen.feature.weather.domain.model.Coordinates
import com.obnefen.feature.weather.domain.model.WeatherLocation
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.LocalTime

@RunWith(RobolectricTestRunner::class)
class WeatherAppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Read on each request, so a test sets it before the app fetches.
     */
    private var status = 200
    /**
     * Port 0 lets the system pick a free port. weather.url is set here because WeatherApi reads it
     * only when built, which comes after the lazy launch.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = forecast().toByteArray()
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
        System.setProperty("weather.url", "http://127.0.0.1:${address.port}/")
    }
    private var scenario = lazy { launchMainActivity() }

    @After
    fun tearDown() {
        if (scenario.isInitialized()) scenario.value.close()
        server.stop(0)
    }

    // Two days of hours from today's midnight; hour n is n / 2.0 °C.
    private fun forecast(): String {
        // Builds 48 entries, one per hour, which the mapper cuts into today and tomorrow.
        fun array(value: (Int) -> Any) = (0 until 48).joinToString(",", "[", "]") { "${value(it)}" }
        val time = array { "\"${LocalDate.now().atStartOfDay().plusHours(it.toLong())}\"" }
        // Hour 15 of the first day gives 7.5 °C; code 0 with is_day 1 picks the clear day icon.
        return """{"hourly":{"time":$time,"temperature_2m":${array { it / 2.0 }},"weather_code":${array { 0 }},""" +
            """"relative_humidity_2m":${array { 50 }},"wind_speed_10m":${array { 10 }},"pressure_msl":${array { 1013 }},"is_day":${array { 1 }}}}"""
    }

    /**
     * Matches substrings, so "°C" finds any temperature and "HTTP 500" finds the error whatever
     * follows it.
     */
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun showWeather() {
        scenario.value
        // A temperature on screen means a forecast was fetched, mapped and shown.
        waitForText("°C")
    }

    private fun tap(description: String) {
        compose.onNodeWithContentDescription(description).performClick()
        compose.waitForIdle()
    }

    private fun saveAs(name: String) {
        showWeather()
        tap("Saved location")
        compose.onNode(hasSetTextAction()).performTextReplacement(name)
        compose.onNodeWithText("Save").performClick()
        compose.waitForIdle()
    }

    @Test
    fun showsTheWeatherOfTheDevicePosition() {
        showWeather()
        compose.onNodeWithText("Current location").assertIsDisplayed()
        // At 14:xx the current hour reads "7.0°C"; onFirst is needed because the day's row can
        // show the same text.
        compose.onAllNodesWithText("${LocalTime.now().hour / 2.0}°C").onFirst().assertIsDisplayed()
        // Two dates appear because the 48 hours are grouped into days of 24.
        compose.onNodeWithText("${LocalDate.now()}").assertExists()
        compose.onNodeWithText("${LocalDate.now().plusDays(1)}").assertExists()
    }

    @Test
    fun showsTheErrorWhenTheFetchFails() {
        // A reply other than 200 fails the check in WeatherApi, and that message becomes the
        // state's error.
        status = 500
        scenario.value
        waitForText("HTTP 500")
        compose.onNodeWithText("Error").assertIsDisplayed()
    }

    @Test
    fun showsNoLocationSetWithoutAPosition() {
        // Replaced before its first use, so this launch has no GPS fix.
        scenario = lazy { launchMainActivity(latitude = null) }
        scenario.value
        compose.onNodeWithText("No location set").assertIsDisplayed()
    }

    @Test
    fun savesTheCurrentPositionUnderTheTypedNameAcrossRestarts() {
        saveAs("Home")
        compose.onNodeWithText("Home").assertIsDisplayed()
        assertEquals("Home saved", ShadowToast.getTextOfLatestToast())
        // A new activity and view model read the same database file, so Home must come back from
        // storage.
        scenario.value.close()
        scenario = lazy { launchMainActivity() }
        showWeather()
        tap("Search")
        compose.onNodeWithText("Home").assertIsDisplayed()
    }

    @Test
    fun cancelStoresNothing() {
        showWeather()
        tap("Saved location")
        compose.onNodeWithText("Cancel").performClick()
        compose.onNodeWithText("Save current location").assertDoesNotExist()
        tap("Saved location")
        compose.onNodeWithText("Save current location").assertIsDisplayed()
    }

    @Test
    fun heartDeletesAStoredLocationAndStoresItAgain() {
        saveAs("Home")
        tap("Saved location")
        // The deleted forecast keeps its id and name in the view model, so the second tap stores
        // it again without the name prompt appearing.
        assertEquals("Home deleted", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Home").assertIsDisplayed()
        tap("Saved location")
        assertEquals("Home saved", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Save current location").assertDoesNotExist()
    }

    @Test
    fun currentLocationButtonShowsTheDevicePositionAgain() {
        saveAs("Home")
        tap("Current location")
        waitForText("Current location")
        compose.onNodeWithText("Home").assertDoesNotExist()
    }

    @Test
    fun searchNarrowsTheListAndShowsThePickedLocation() {
        // Id 0 lets SQLite pick the id, as for a saved position; the row exists before launch, so
        // the first list already holds Paris.
        LocationDatabase(ApplicationProvider.getApplicationContext<Application>()).insert(WeatherLocation(0L, "Paris", Coordinates(48.9, 2.3)))
        showWeather()
        tap("Search")
        // Upper-case input still matches because the filter ignores case, and "Current location"
        // is filtered out.
        compose.onNode(hasSetTextAction()).performTextInput("PAR")
        compose.onNodeWithText("Current location").assertDoesNotExist()
        compose.onNodeWithText("Paris").performClick()
        waitForText("°C")
        compose.onNodeWithText("Paris").assertIsDisplayed()
    }
}
