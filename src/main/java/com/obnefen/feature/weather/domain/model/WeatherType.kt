package com.obnefen.feature.weather.domain.model

import com.obnefen.feature.weather.R

/**
 * The icon of a WMO weather code, by day or by night.
 */
fun weatherIcon(code: Int, isDay: Boolean): Int {
    fun dayOrNight(day: Int, night: Int) = if (isDay) day else night
    return when (code) {
        0 -> dayOrNight(R.drawable.ic_clear_day, R.drawable.ic_clear_night)
        1 -> dayOrNight(R.drawable.ic_mainly_clear_day, R.drawable.ic_mainly_clear_night)
        2 -> dayOrNight(R.drawable.ic_partly_cloudy_day, R.drawable.ic_partly_cloudy_night)
        45 -> dayOrNight(R.drawable.ic_fog_day, R.drawable.ic_fog_night)
        48 -> dayOrNight(R.drawable.ic_frost_day, R.drawable.ic_frost_night)
        51 -> dayOrNight(R.drawable.ic_light_drizzel_day, R.drawable.ic_light_drizzel_night)
        53 -> dayOrNight(R.drawable.ic_moderate_drizzel_day, R.drawable.ic_moderate_drizzel_night)
        55 -> dayOrNight(R.drawable.ic_dense_drizzel_day, R.drawable.ic_dense_drizzel_night)
        56, 57, 66, 67 -> R.drawable.ic_rain_sleet
        61, 80 -> R.drawable.ic_light_rain
        63, 81 -> R.drawable.ic_moderate_rain
        65, 82 -> R.drawable.ic_heavy_rain
        71, 85 -> dayOrNight(R.drawable.ic_light_snow_day, R.drawable.ic_light_snow)
        73 -> dayOrNight(R.drawable.ic_moderate_snow_day, R.drawable.ic_moderate_snow_night)
        75, 77, 86 -> dayOrNight(R.drawable.ic_heavy_snow_day, R.drawable.ic_heavy_snow_night)
        95 -> dayOrNight(R.drawable.ic_thunderstorm_day, R.drawable.ic_thunderstorm_night)
        96 -> R.drawable.ic_thunderstorm
        99 -> R.drawable.ic_heavy_thunderstorm
        else -> R.drawable.ic_overcast
    }
}
