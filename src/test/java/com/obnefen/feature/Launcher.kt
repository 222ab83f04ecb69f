package com.obnefen.feature

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command: does the device's part (permissions, position), starts MainActivity, prints
 * the screen's texts and writes it to target/screen.png. Run with -Dtest=Launcher; asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        launchMainActivity(System.getProperty("latitude", "52.52").toDouble(), System.getProperty("longitude", "13.41").toDouble()).onActivity { activity ->
            compose.waitUntil(30_000) { compose.onAllNodesWithText("Loading").fetchSemanticsNodes().isEmpty() }
            println(compose.onRoot().printToString())
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
