package com.obnefen.feature.weather.presentation.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obnefen.feature.weather.domain.model.WeatherData
import com.obnefen.feature.weather.domain.model.WeatherInfo
import com.obnefen.feature.weather.presentation.mvi.WeatherEvent
import java.time.format.DateTimeFormatter

/**
 * One day of [locationData]'s forecast: its date, then each hour's time, icon and temperature.
 */
@Composable
fun WeatherForecast(locationData: WeatherInfo, currentWeatherData: List<WeatherData>, handleEvent: (WeatherEvent) -> Unit) {
    Column(modifier = Modifier.padding(horizontal = 16.dp)) {
        Text(currentWeatherData.first().time.format(DateTimeFormatter.ISO_LOCAL_DATE), fontSize = 20.sp)
        LazyRow {
            items(currentWeatherData) { weatherData ->
                Column(modifier = Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(weatherData.time.format(DateTimeFormatter.ofPattern("HH:mm")))
                    Image(painterResource(weatherData.icon), contentDescription = null, modifier = Modifier.size(40.dp))
                    Text("${weatherData.temperatureCelsius}°C")
                }
            }
        }
    }
}
