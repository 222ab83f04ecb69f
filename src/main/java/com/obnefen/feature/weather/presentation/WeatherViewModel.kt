package com.obnefen.feature.weather.presentation

import android.annotation.SuppressLint
import android.app.Application
import android.location.LocationManager
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.obnefen.feature.common.R
import com.obnefen.feature.weather.data.mappers.toWeatherInfo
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

class WeatherViewModel(application: Application) : AndroidViewModel(application) {
    private val api = WeatherApi()
    private val actionChannel = Channel<WeatherAction>()
    private var position: WeatherLocation? = null
    private var job: Job? = null

    var state by mutableStateOf(WeatherState())
        private set
    val action = actionChannel.receiveAsFlow()

    fun handleEvent(event: WeatherEvent) {
        when (event) {
            WeatherEvent.Resume, WeatherEvent.Refresh -> load()
            is WeatherEvent.SelectLocation -> load()
            is WeatherEvent.SaveLocation -> {}
            is WeatherEvent.DeleteLocation -> {}
            is WeatherEvent.Save -> {}
        }
    }

    private fun load() {
        state = state.copy(isLoading = true, error = null)
        job?.cancel()
        job = viewModelScope.launch {
            position = lastKnownPosition()?.let { WeatherLocation(0L, getApplication<Application>().getString(R.string.current_location), it) }
            val location = position
            val result = runCatching { location?.let { api.getWeatherData(it.coordinates).toWeatherInfo(it) } }
            ensureActive()
            show(result.getOrNull(), result.exceptionOrNull()?.let { it.message ?: "$it" })
        }
    }

    private fun show(weatherInfo: WeatherInfo?, error: String? = null) {
        state = WeatherState(false, error, weatherInfo, listOfNotNull(position))
    }

    @SuppressLint("MissingPermission")
    private fun lastKnownPosition(): Coordinates? = runCatching {
        val locationManager = getApplication<Application>().getSystemService(LocationManager::class.java)
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .firstNotNullOfOrNull { locationManager?.getLastKnownLocation(it) }
            ?.let { Coordinates(it.latitude, it.longitude) }
    }.getOrNull()
}
