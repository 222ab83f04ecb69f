/*
 * Declares the Search route and its screen, which lists the view model's locations filtered by a
 * typed query. Choosing one sends SelectLocation and pops back to the Weather screen, where the
 * shared view model shows it.
 */
package com.obnefen.feature.weather.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.obnefen.feature.common.R
import com.obnefen.feature.weather.presentation.mvi.WeatherEvent
import com.obnefen.feature.weather.presentation.mvi.WeatherState
import kotlinx.serialization.Serializable

@Serializable
object Search

/**
 * The location search: the locations whose names contain the query; picking one selects it and
 * goes back.
 */
@Composable
fun SearchScreen(navController: NavController, state: WeatherState, handleEvent: (WeatherEvent) -> Unit) {
    // remember keeps the query only across recompositions, so each new visit to the route starts
    // with an empty query.
    var query by remember { mutableStateOf("") }
    Column(modifier = Modifier.padding(16.dp)) {
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            label = { Text(LocalContext.current.resources.getString(R.string.search)) },
            modifier = Modifier.fillMaxWidth(),
        )
        LazyColumn {
            // Case is ignored and an empty query matches every name: "PAR" keeps "Paris" and drops
            // "Current location".
            items(state.locations.filter { it.name.contains(query, ignoreCase = true) }) { location ->
                Text(location.name, modifier = Modifier.fillMaxWidth().clickable {
                    // The event goes first, so the load is already running when the screen pops.
                    handleEvent(WeatherEvent.SelectLocation(location.id))
                    navController.popBackStack()
                }.padding(16.dp))
            }
        }
    }
}
