/*
 * Plain data passed from the mapper through the view model to the screens; WeatherInfo keeps its
 * location's id, name and coordinates beside the hours, so toWeatherLocation can rebuild the
 * location and show can test whether it is stored.
 */
package com.obnefen.feature.weather.domain.model

import java.time.LocalDateTime

/** The forecast of a location: each day's hours by day index, and the hour of now. */
data class WeatherInfo(
    val id: Long,
    val geoLocation: String,
    val coordinates: Coordinates,
    val weatherDataPerDay: Map<Int, List<WeatherData>>,
    val currentWeatherData: WeatherData?,
)

/** The weather of one hour. */
data class WeatherData(
    val time: LocalDateTime,
    val temperatureCelsius: Double,
    val pressure: Double,
    val windSpeed: Double,
    val humidity: Double,
    val icon: Int,
)

/** A named place; id 0 is the device's current position. */
data class WeatherLocation(val id: Long, val name: String, val coordinates: Coordinates)

data class Coordinates(val latitude: Double, val longitude: Double)
