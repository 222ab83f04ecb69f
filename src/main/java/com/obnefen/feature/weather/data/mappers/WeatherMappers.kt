/*
 * Turns the forecast JSON into the domain model: index i of each hourly array becomes one
 * WeatherData, and these are cut into days of 24 hours; toWeatherLocation drops the hours again
 * for saving.
 */
package com.obnefen.feature.weather.data.mappers

import com.obnefen.feature.weather.domain.model.WeatherData
import com.obnefen.feature.weather.domain.model.WeatherInfo
import com.obnefen.feature.weather.domain.model.WeatherLocation
import com.obnefen.feature.weather.domain.model.weatherIcon
import org.json.JSONObject
import java.time.LocalDateTime

fun WeatherInfo.toWeatherLocation() = WeatherLocation(id, geoLocation, coordinates)

/** Maps the forecast service's answer, 24 hours a day from the first day on. */
fun JSONObject.toWeatherInfo(location: WeatherLocation, now: LocalDateTime = LocalDateTime.now()): WeatherInfo {
    val hourly = getJSONObject("hourly")
    fun value(name: String, index: Int) = hourly.getJSONArray(name).getDouble(index)
    val time = hourly.getJSONArray("time")
    // The time array sets the count: with 48 hours, indices 0..23 form day 0 and 24..47 form day
    // 1, and 50 hours would add a day 2 of two hours.
    val weatherDataPerDay = List(time.length()) { index ->
        WeatherData(
            time = LocalDateTime.parse(time.getString(index)),
            temperatureCelsius = value("temperature_2m", index),
            pressure = value("pressure_msl", index),
            windSpeed = value("wind_speed_10m", index),
            humidity = value("relative_humidity_2m", index),
            icon = weatherIcon(value("weather_code", index).toInt(), value("is_day", index) == 1.0),
        )
    }.withIndex().groupBy({ it.index / 24 }, { it.value })
    // Only the hour is compared, so at 14:35 day 0's 14:00 entry is current; no hours means no day
    // 0 and a null current hour.
    return WeatherInfo(location.id, location.name, location.coordinates, weatherDataPerDay, weatherDataPerDay[0]?.find { it.time.hour == now.hour })
}
