package com.obnefen.feature.weather.domain.model

/**
 * A named place; id 0 is the device's current position.
 */
data class WeatherLocation(
    val id: Long,
    val name: String,
    val coordinates: Coordinates,
)

data class Coordinates(val latitude: Double, val longitude: Double)
