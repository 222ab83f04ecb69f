package com.obnefen.feature.weather.domain.model

import java.time.LocalDateTime

/**
 * The forecast of one location: the hours of each day by day index, and the hour of now.
 */
data class WeatherInfo(
    val id: Long,
    val geoLocation: String,
    val coordinates: Coordinates,
    val weatherDataPerDay: Map<Int, List<WeatherData>>,
    val currentWeatherData: WeatherData?,
)

/**
 * The weather of one hour.
 */
data class WeatherData(
    val time: LocalDateTime,
    val temperatureCelsius: Double,
    val pressure: Double,
    val windSpeed: Double,
    val humidity: Double,
    val icon: Int,
)
