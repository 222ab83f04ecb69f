package com.obnefen.feature

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.LocalTime

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = WeatherTestServer()
    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun tearDown() {
        scenario.close()
        server.stop()
    }

    @Test
    fun showsTheWeatherOfTheDevicePosition() {
        scenario = launchMainActivity()
        compose.waitForText("°C")
        compose.onNodeWithText("Current location").assertIsDisplayed()
        compose.onAllNodesWithText("${LocalTime.now().hour / 2.0}°C").onFirst().assertIsDisplayed()
        compose.onNodeWithText("${LocalDate.now()}").assertExists()
        compose.onNodeWithText("${LocalDate.now().plusDays(1)}").assertExists()
    }

    @Test
    fun showsTheErrorWhenTheFetchFails() {
        server.status = 500
        scenario = launchMainActivity()
        compose.waitForText("HTTP 500")
        compose.onNodeWithText("Error").assertIsDisplayed()
    }

    @Test
    fun showsNoLocationSetWithoutAPosition() {
        scenario = launchMainActivity(latitude = null)
        compose.waitForIdle()
        compose.onNodeWithText("No location set").assertIsDisplayed()
        compose.onAllNodesWithText("Current location").assertCountEquals(0)
    }
}
