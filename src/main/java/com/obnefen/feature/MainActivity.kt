/*
 * Starts the app's single screen tree: inside the Material theme it builds a navigation host whose
 * start route is Weather and whose second route is Search. One WeatherViewModel, built from the
 * application, serves both routes, so a location picked on Search is what Weather shows after
 * going back.
 */
package com.obnefen.feature

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.obnefen.feature.weather.presentation.WeatherViewModel
import com.obnefen.feature.weather.presentation.components.Search
import com.obnefen.feature.weather.presentation.components.SearchScreen
import com.obnefen.feature.weather.presentation.components.WeatherScreen
import kotlinx.serialization.Serializable

@Serializable
object Weather

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                val navController = rememberNavController()
                // Called above the NavHost, so the view model belongs to the activity rather than
                // to one route, and it outlives switching between the two screens.
                val viewModel = viewModel { WeatherViewModel(application) }
                NavHost(navController = navController, startDestination = Weather) {
                    composable<Weather> {
                        WeatherScreen(navController, viewModel.state, viewModel::handleEvent, viewModel.action)
                    }
                    composable<Search> {
                        SearchScreen(navController, viewModel.state, viewModel::handleEvent)
                    }
                }
            }
        }
    }
}
