package com.obnefen.feature.weather.presentation.mvi

import com.obnefen.feature.weather.domain.model.WeatherInfo
import com.obnefen.feature.weather.domain.model.WeatherLocation

data class WeatherState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val weatherInfo: WeatherInfo? = null,
    val locations: List<WeatherLocation> = emptyList(),
    val cached: Boolean = false,
)
