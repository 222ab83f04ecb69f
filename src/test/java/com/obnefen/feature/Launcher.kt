/*
 * Runs the real activity once under Robolectric so the screen can be looked at, with the device
 * position taken from system properties; launchMainActivity is also how WeatherAppTest starts the
 * app.
 */
package com.obnefen.feature

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.*
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start (-Dtest=Launcher): prints the screen's texts and writes target/screen.png; asserts nothing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // Without -Dlatitude there is no position; longitude defaults to 0, and any text that is
        // not a number throws NumberFormatException.
        launchMainActivity(System.getProperty("latitude")?.toDouble(), System.getProperty("longitude", "0").toDouble()).onActivity {
            // Waits up to 30 seconds for every node reading "Loading" to go; waitUntil throws
            // ComposeTimeoutException if one stays.
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Loading").fetchSemanticsNodes().isEmpty() }
            println(compose.onRoot().printToString())
            // NATIVE graphics mode makes this draw real pixels; the target folder must exist, or
            // the output stream throws FileNotFoundException.
            val bitmap = Bitmap.createBitmap(it.window.decorView.width, it.window.decorView.height, Bitmap.Config.ARGB_8888)
            it.window.decorView.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
        }
    }
}

/** Grants the location permissions, sets the position (none for null) and starts MainActivity. */
fun launchMainActivity(latitude: Double? = 52.5, longitude: Double = 13.4): ActivityScenario<MainActivity> {
    val application = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    val position = latitude?.let { Location(LocationManager.GPS_PROVIDER).also { it.latitude = latitude; it.longitude = longitude } }
    // A null position clears the GPS fix, and the network provider is never given one, so the view
    // model then finds no position.
    shadowOf(application.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, position)
    return ActivityScenario.launch(MainActivity::class.java)
}
