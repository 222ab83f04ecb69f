/*
 * Holds the weather screens' state and handles every event. A load fetches the forecast of the
 * selected saved location, or else of the last known device position. After each load, save or
 * delete, show rebuilds the whole state together with the stored list. Toasts leave as one-off
 * actions through a channel.
 */
package com.obnefen.feature.weather.presentation

import android.annotation.SuppressLint
import android.app.Application
import android.location.LocationManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obnefen.feature.common.R
import com.obnefen.feature.weather.data.local.LocationDatabase
import com.obnefen.feature.weather.data.mappers.toWeatherInfo
import com.obnefen.feature.weather.data.mappers.toWeatherLocation
import com.obnefen.feature.weather.data.remote.WeatherApi
import com.obnefen.feature.weather.domain.model.Coordinates
import com.obnefen.feature.weather.domain.model.WeatherInfo
import com.obnefen.feature.weather.domain.model.WeatherLocation
import com.obnefen.feature.weather.presentation.mvi.WeatherAction
import com.obnefen.feature.weather.presentation.mvi.WeatherEvent
import com.obnefen.feature.weather.presentation.mvi.WeatherState
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class WeatherViewModel(private val application: Application) : ViewModel() {
    private val api = WeatherApi()
    private val database = LocationDatabase(application)
    /**
     * The default capacity is rendezvous, so each send in toast waits until a collector of action
     * takes it.
     */
    private val actionChannel = Channel<WeatherAction>()
    private var position: WeatherLocation? = null
    private var selected: WeatherLocation? = null
    private var job: Job? = null

    var state by mutableStateOf(WeatherState())
        private set
    val action = actionChannel.receiveAsFlow()

    fun handleEvent(event: WeatherEvent) {
        when (event) {
            WeatherEvent.Resume, WeatherEvent.Refresh -> load()
            is WeatherEvent.SelectLocation -> {
                // Id 0, the device position, never matches, so picking it clears the choice and
                // the next load falls back to position; an unknown id does the same.
                selected = state.locations.find { it.id == event.id && it.id != 0L }
                load()
            }
            is WeatherEvent.Save -> {
                val id = database.insert(event.location)
                selected = event.location.copy(id = id)
                // Shows the forecast already on screen under the new id and name without fetching
                // it again; because that id is now stored, cached turns true.
                show(state.weatherInfo?.copy(id = id, geoLocation = event.location.name))
                toast(R.string.location_saved, event.location.name)
            }
            is WeatherEvent.SaveLocation -> handleEvent(WeatherEvent.Save(event.weatherInfo.toWeatherLocation()))
            is WeatherEvent.DeleteLocation -> {
                database.delete(event.weatherInfo.id)
                // Keeps the deleted forecast on screen with its id, so saving it again restores
                // the same row; if selected names it, a refresh still loads it.
                show(state.weatherInfo)
                toast(R.string.location_deleted, event.weatherInfo.geoLocation)
            }
        }
    }

    private fun toast(message: Int, name: String) = viewModelScope.launch {
        actionChannel.send(WeatherAction.Toast(application.getString(message, name)))
    }

    @SuppressLint("MissingPermission")
    private fun load() {
        state = state.copy(isLoading = true, error = null)
        job?.cancel()
        job = viewModelScope.launch {
            val locationManager = application.getSystemService(LocationManager::class.java)
            // Without the location permissions there is no position yet.
            position = runCatching {
                listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).firstNotNullOfOrNull { locationManager?.getLastKnownLocation(it) }
            }.getOrNull()?.let {
                WeatherLocation(0L, application.getString(R.string.current_location), Coordinates(it.latitude, it.longitude))
            }
            val location = selected ?: position
            val result = runCatching { location?.let { api.getWeatherData(it.coordinates).toWeatherInfo(it) } }
            // runCatching also swallows the CancellationException of a cancelled fetch; this
            // rethrows it, so a superseded load never overwrites the newer state.
            ensureActive()
            show(result.getOrNull(), result.exceptionOrNull()?.let { it.message ?: "$it" })
        }
    }

    private fun show(weatherInfo: WeatherInfo?, error: String? = null) {
        val stored = database.getLocations()
        // The position, if any, comes first, then the stored rows by id; cached is true only when
        // a stored id equals the shown forecast's, never for id 0 or for no forecast.
        state = WeatherState(false, error, weatherInfo, listOfNotNull(position) + stored, stored.any { it.id == weatherInfo?.id })
    }
}
