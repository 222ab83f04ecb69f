/*
 * Collects a flow from a composable and ties that collection to the lifecycle, so nothing is
 * handled while the screen is stopped.
 */
package com.obnefen.feature.common.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/** Hands each one-off event to [onEvent] while the screen is started. */
@Composable
fun <T> Flow<T>.ObserveAsEvents(onEvent: (T) -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(this, lifecycleOwner) {
        // Below STARTED the collection is cancelled, and it starts afresh when the screen is
        // started again.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collect(onEvent)
        }
    }
}
