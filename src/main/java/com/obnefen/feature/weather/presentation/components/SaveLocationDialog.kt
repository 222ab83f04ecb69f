/*
 * Shows a dialog for saving a weather reading as a location, and asks for a name only when the
 * reading carries the localized current-location label. Nothing is shown while showDialog is
 * false. The confirm button copies weatherInfo with the typed name, maps it through
 * toWeatherLocation, passes a WeatherEvent.Save to handleEvent, and then calls onDismissRequest.
 * Cancel and taps outside the dialog only call onDismissRequest. Any other geoLocation skips the
 * dialog: it is saved and dismissed straight away.
 */
package com.obnefen.feature.weather.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.obnefen.feature.common.R
import com.obnefen.feature.weather.data.mappers.toWeatherLocation
import com.obnefen.feature.weather.domain.model.WeatherInfo
import com.obnefen.feature.weather.presentation.mvi.WeatherEvent

@Composable
fun SaveLocationDialog(
    weatherInfo: WeatherInfo,
    showDialog: Boolean,
    handleEvent: (WeatherEvent) -> Unit,
    onDismissRequest: () -> Unit
) {
    if (showDialog) {
        // Every label below is read through these resources, so both the shown texts and the label
        // compared on the next line follow the device's current language.
        val resources = LocalContext.current.resources
        // Only an exact match with the localized current-location string opens the dialog. For
        // example, a reading whose geoLocation equals that string asks for a name, while any other
        // value takes the else branch.
        if (weatherInfo.geoLocation == resources.getString(R.string.current_location)) {
            // The field starts with the current-location label, so confirming without typing saves
            // under that label. The entered text is not checked, so clearing the field saves an
            // empty name. remember keeps the typed value across recompositions while this branch
            // stays composed.
            var nameLocation by remember { mutableStateOf(weatherInfo.geoLocation) }

            AlertDialog(
                onDismissRequest = onDismissRequest,
                confirmButton = {
                    Button(
                        onClick = {
                            // Save the current location under the name entered by the user
                            handleEvent(
                                WeatherEvent.Save(
                                    weatherInfo.copy(geoLocation = nameLocation).toWeatherLocation()
                                )
                            )
                            onDismissRequest()
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary
                        )
                    ) {
                        Text(resources.getString(R.string.save))
                    }
                },
                dismissButton = {
                    Button(
                        onClick = onDismissRequest,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.background,
                            contentColor = MaterialTheme.colorScheme.onBackground,
                        )
                    ) {
                        Text(resources.getString(R.string.cancel))
                    }
                },
                title = {
                    Text(resources.getString(R.string.save_current_location))
                },
                text = {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(resources.getString(R.string.set_name_current_location))
                        Spacer(Modifier.height(10.dp))
                        // Each keystroke writes into nameLocation, which recomposes the field with
                        // the new text and is the value the confirm button reads.
                        OutlinedTextField(
                            value = nameLocation,
                            onValueChange = { nameLocation = it },
                        )
                    }
                },
                containerColor = MaterialTheme.colorScheme.primaryContainer
            )
        } else {
            // Here the save runs during composition with no user step, and onDismissRequest
            // follows it just as it does after a confirmed save in the dialog.
            handleEvent(WeatherEvent.Save(weatherInfo.toWeatherLocation()))
            onDismissRequest()
        }
    }
}
