/*
 * Picks the drawable for one hour from its weather code and day flag, and the mapper stores it in
 * WeatherData.icon. Codes in no branch, such as 3, get the overcast icon, and the rain and sleet
 * branches ignore the flag.
 */
package com.obnefen.feature.weather.domain.model

import com.obnefen.feature.weather.R

/** The icon of a WMO weather code, by day or by night. */
fun weatherIcon(code: Int, isDay: Boolean): Int {
    fun dayOrNight(day: Int, night: Int) = if (isDay) day else night
    return when (code) {
        0 -> dayOrNight(R.drawable.ic_clear_day, R.drawable.ic_clear_night)
        1 -> dayOrNight(R.drawable.ic_mainly_clear_day, R.drawable.ic_mainly_clear_night)
        2 -> dayOrNight(R.drawable.ic_partly_cloudy_day, R.drawable.ic_partly_cloudy_night)
        45, 48 -> dayOrNight(R.drawable.ic_fog_day, R.drawable.ic_fog_night)
        in 51..57 -> dayOrNight(R.drawable.ic_light_drizzel_day, R.drawable.ic_light_drizzel_night)
        // 80 to 82 also lie in 71..86 but stop at these rain branches, since when takes the first
        // branch that matches.
        61, 80 -> R.drawable.ic_light_rain
        63, 81 -> R.drawable.ic_moderate_rain
        65, 82 -> R.drawable.ic_heavy_rain
        66, 67 -> R.drawable.ic_rain_sleet
        in 71..86 -> dayOrNight(R.drawable.ic_light_snow_day, R.drawable.ic_light_snow)
        in 95..99 -> dayOrNight(R.drawable.ic_thunderstorm_day, R.drawable.ic_thunderstorm_night)
        else -> R.drawable.ic_overcast
    }
}
