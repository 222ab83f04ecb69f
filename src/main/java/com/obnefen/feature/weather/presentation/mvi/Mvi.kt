/*
 * The contract between the screens and the view model: the screens send WeatherEvent, read
 * WeatherState, and collect each WeatherAction once.
 */
package com.obnefen.feature.weather.presentation.mvi

import com.obnefen.feature.weather.domain.model.WeatherInfo
import com.obnefen.feature.weather.domain.model.WeatherLocation

sealed interface WeatherEvent {
    data object Resume : WeatherEvent
    data object Refresh : WeatherEvent
    data class SelectLocation(val id: Long) : WeatherEvent
    /**
     * SaveLocation saves a shown forecast by being turned into Save of its location;
     * DeleteLocation removes the forecast's row by its id.
     */
    data class SaveLocation(val weatherInfo: WeatherInfo) : WeatherEvent
    data class DeleteLocation(val weatherInfo: WeatherInfo) : WeatherEvent
    data class Save(val location: WeatherLocation) : WeatherEvent
}

sealed interface WeatherAction {
    data class Toast(val message: String) : WeatherAction
}

data class WeatherState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val weatherInfo: WeatherInfo? = null,
    val locations: List<WeatherLocation> = emptyList(),
    val cached: Boolean = false,
)
