package com.obnefen.feature.weather.data.mappers

import com.obnefen.feature.forecast
import com.obnefen.feature.weather.R
import com.obnefen.feature.weather.domain.model.Coordinates
import com.obnefen.feature.weather.domain.model.WeatherLocation
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class WeatherMappersTest {
    @Test
    fun groupsTheHoursPerDayAndPicksTheHourOfNow() {
        val location = WeatherLocation(7L, "Home", Coordinates(1.0, 2.0))
        val info = JSONObject(forecast()).toWeatherInfo(location, LocalDate.now().atTime(5, 40))
        assertEquals(listOf(0, 1), info.weatherDataPerDay.keys.toList())
        assertEquals(listOf(24, 24), info.weatherDataPerDay.values.map { it.size })
        assertEquals(LocalDate.now().plusDays(1), info.weatherDataPerDay[1]!!.first().time.toLocalDate())
        assertEquals(2.5, info.currentWeatherData!!.temperatureCelsius, 0.0)
        assertEquals(R.drawable.ic_clear_day, info.currentWeatherData!!.icon)
        assertEquals(location, info.toWeatherLocation())
    }
}
