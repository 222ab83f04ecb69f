/*
 * Draws one hour's weather as a large card and one day's hours as a scrolling row, all from
 * WeatherData built by the mapper. WeatherCard shows the icon, the temperature and three rounded
 * readings, each through WeatherValue; WeatherForecast heads its row with the date of its first
 * hour.
 */
package com.obnefen.feature.weather.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obnefen.feature.weather.R
import com.obnefen.feature.weather.domain.model.WeatherData
import com.obnefen.feature.weather.domain.model.WeatherInfo
import com.obnefen.feature.weather.presentation.mvi.WeatherEvent
import java.time.format.DateTimeFormatter
import kotlin.math.roundToInt

/**
 * Shows one hour; state.icon must be a drawable id, as weatherIcon returns, or painterResource
 * throws.
 */
@Composable
fun WeatherCard(state: WeatherData, containerColor: Color) {
    Card(colors = CardDefaults.cardColors(containerColor = containerColor), modifier = Modifier.padding(16.dp)) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Image(painterResource(state.icon), contentDescription = null, modifier = Modifier.size(120.dp))
            // The Double is printed as it is, so 7.0 shows as "7.0°C" and 7.25 as "7.25°C"; the
            // tests match that text.
            Text("${state.temperatureCelsius}°C", fontSize = 48.sp)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceAround) {
                // roundToInt rounds halves up, so 1012.5 gives 1013 hPa; a NaN reading throws
                // IllegalArgumentException.
                WeatherValue("${state.pressure.roundToInt()} hPa", R.drawable.ic_pressure)
                WeatherValue("${state.humidity.roundToInt()}%", R.drawable.ic_drop)
                WeatherValue("${state.windSpeed.roundToInt()} km/h", R.drawable.ic_wind)
            }
        }
    }
}

@Composable
fun WeatherValue(text: String, icon: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp))
        Text(text)
    }
}

/**
 * One day of [locationData]'s forecast: its date, then each hour's time, icon and temperature.
 */
@Composable
fun WeatherForecast(locationData: WeatherInfo, currentWeatherData: List<WeatherData>, handleEvent: (WeatherEvent) -> Unit) {
    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        // The list must hold at least one hour, or first throws NoSuchElementException; the date
        // prints in ISO form, year-month-day, the same text as LocalDate's.
        Text("${currentWeatherData.first().time.toLocalDate()}", fontSize = 20.sp)
        LazyRow {
            items(currentWeatherData) { weatherData ->
                Column(modifier = Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // Uses the 24-hour clock with minutes, so hour 15 reads 15:00.
                    Text(weatherData.time.format(DateTimeFormatter.ofPattern("HH:mm")))
                    Image(painterResource(weatherData.icon), contentDescription = null, modifier = Modifier.size(40.dp))
                    Text("${weatherData.temperatureCelsius}°C")
                }
            }
        }
    }
}
