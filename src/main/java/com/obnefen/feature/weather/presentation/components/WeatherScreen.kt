/*
 * Renders the weather feature's screen from a WeatherState and sends user intents back as
 * WeatherEvent values through handleEvent, while one-off WeatherAction messages from the action
 * flow are shown as toasts. On first composition it asks for fine and coarse location permissions
 * and refreshes once they are granted, and every lifecycle resume sends Resume. The top bar picks
 * a title from error, loading or location data. Its favorite button saves or deletes the shown
 * location or opens SaveLocationDialog. The body shows a spinner, the current weather with daily
 * forecasts, or an error text. The local showDialog flag is shared by the favorite button and the
 * dialog at the bottom.
 */
package com.obnefen.feature.weather.presentation.components

import android.Manifest
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.navigation.NavController
import com.obnefen.feature.common.R
import com.obnefen.feature.common.components.ObserveAsEvents
import com.obnefen.feature.weather.presentation.mvi.WeatherAction
import com.obnefen.feature.weather.presentation.mvi.WeatherEvent
import com.obnefen.feature.weather.presentation.mvi.WeatherState
import kotlinx.coroutines.flow.Flow

@OptIn(ExperimentalMaterial3Api::class, ExperimentalMaterialApi::class)
@Composable
fun WeatherScreen(
    navController: NavController,
    state: WeatherState,
    handleEvent: (WeatherEvent) -> Unit,
    action: Flow<WeatherAction>
) {
    var isGpsEnabled by remember { mutableStateOf(false) }
    // Set by the favorite button and cleared either by that button or by the dialog's
    // onDismissRequest; it is kept with remember, so it survives recomposition but not recreation
    // of the activity.
    var showDialog by remember { mutableStateOf(false) }
    // The callback gets a map from each requested permission to whether it was granted.
    val permissionLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
        // Refresh only when more than one of the requested permissions was granted
        val permissionsGranted = permissions.values.filter { it }
        // Two permissions are requested, so this needs both. Fine and coarse granted gives size 2
        // and a refresh; coarse alone gives size 1 and nothing happens.
        if (permissionsGranted.size > 1) {
            handleEvent(WeatherEvent.Refresh)
        }
    }
    // With a Unit key the block runs on every ON_RESUME, not only the first, so returning to the
    // screen always sends Resume.
    LifecycleResumeEffect(key1 = Unit) {
        handleEvent.invoke(WeatherEvent.Resume)

        // The API requires onPauseOrDispose as the block's last statement; it is empty because
        // nothing is undone on pause.
        onPauseOrDispose {}
    }

    val context = LocalContext.current
    // Each WeatherAction emitted on the flow reaches this lambda; only the Toast variant is acted
    // on, and any other action is dropped.
    action.ObserveAsEvents { message ->
        if (message is WeatherAction.Toast) Toast.makeText(context, message.message, Toast.LENGTH_LONG).show()
    }

    // A pull gesture sends Refresh, and the indicator's refreshing flag follows state.isLoading.
    val pullRefreshState = rememberPullRefreshState(refreshing = state.isLoading, onRefresh = { handleEvent(WeatherEvent.Refresh) })
    // A Unit key means the permission request starts once when the screen enters composition, not
    // on each recomposition.
    LaunchedEffect(Unit) {
        permissionLauncher.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        )
    }

    val resource = LocalContext.current.resources

    Scaffold(
        topBar = {
            TopAppBar(
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    titleContentColor = MaterialTheme.colorScheme.primary,
                ),
                title = {
                    Text(
                        when {
                            // Error wins over loading, and loading wins over data; with no error,
                            // not loading and weatherInfo null, the title is empty.
                            state.error != null -> resource.getString(R.string.error)
                            state.isLoading -> resource.getString(R.string.loading)
                            else -> state.weatherInfo?.geoLocation ?: ""
                        }
                    )
                },
                actions = {
                    IconButton(
                        onClick = {
                            when {
                                // Branch order decides the action. Cached with id 5 gives
                                // DeleteLocation. Not cached with the dialog open closes it. Not
                                // cached with id 0 opens the dialog. Not cached with id 7 gives
                                // SaveLocation.
                                state.weatherInfo == null -> {}
                                // Checked before the cached test, so when both the first stored
                                // location and the shown location have id 0, the dialog opens even
                                // for a cached entry.
                                state.locations.first().id == 0L && state.weatherInfo.id == 0L -> {
                                    showDialog = true
                                }
                                state.cached -> {
                                    handleEvent.invoke(WeatherEvent.DeleteLocation(state.weatherInfo))
                                }
                                showDialog -> {
                                    showDialog = false
                                }
                                state.weatherInfo.id == 0L -> {
                                    showDialog = true
                                }
                                else -> handleEvent.invoke(WeatherEvent.SaveLocation(state.weatherInfo))
                            }
                        }) {
                        // A filled heart marks a cached location and an outline marks one that is
                        // not saved; the tint changes to match.
                        Icon(
                            imageVector = if (state.cached) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                            contentDescription = resource.getString(R.string.cached),
                            tint = if (state.cached) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.outline
                        )
                    }
                    IconButton(
                        onClick = {
                            handleEvent.invoke(WeatherEvent.SelectLocation(0L))
                        }) {
                        // The button above sends SelectLocation with id 0, the same id that the
                        // favorite branches send to the save dialog instead of saving directly.
                        Icon(
                            imageVector = Icons.Filled.LocationOn,
                            contentDescription = resource.getString(R.string.current_location),
                            tint = MaterialTheme.colorScheme.primary,
                        )
                    }
                })
        },
        floatingActionButton = {
            if (state.weatherInfo != null) {
                // The search button to the Search destination appears only once weather data
                // exists.
                FloatingActionButton(
                    onClick = {
                        navController.navigate(
                            Search
                        )
                    },
                    shape = CircleShape,
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                ) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = resource.getString(R.string.search),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
        }
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(it)
                .background(color = MaterialTheme.colorScheme.background),
        ) {
            // Loading replaces the whole body with a centered spinner, so the pull-refresh area
            // and lists leave composition while a refresh runs.
            if (state.isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center)
                )
            } else {
                // Content needs both no error and data; otherwise the text at the else branch
                // shows the error, or the no-location message when there is neither error nor
                // data.
                if (state.error == null && state.weatherInfo != null) {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    )
                    {
                        //region Top half of the Weather screen
                        Box(modifier = Modifier.pullRefresh(pullRefreshState)) {
                            LazyColumn {
                                item {
                                    // The non-null assertion requires currentWeatherData to be set
                                    // whenever weatherInfo is shown without an error.
                                    WeatherCard(
                                        state = state.weatherInfo.currentWeatherData!!,
                                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                                    )
                                }
                            }
                            // With refreshing fixed to false, the indicator only follows the drag;
                            // the spinner from the loading branch shows progress after Refresh
                            // sets isLoading.
                            PullRefreshIndicator(refreshing = false, state = pullRefreshState, modifier = Modifier.align(Alignment.TopCenter))
                        }
                        //endregion

                        //region Bottom half of the Weather Screen
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(color = MaterialTheme.colorScheme.background)
                        ) {
                            // All days sit in one item, so they are composed together rather than
                            // one lazy item per day, each preceded by a 16 dp spacer, with one
                            // more spacer after the last.
                            item {
                                state.weatherInfo.weatherDataPerDay.forEach { weatherData ->
                                    Spacer(modifier = Modifier.height(16.dp))
                                    // Each entry of the weatherDataPerDay map supplies its value
                                    // as one day's data, and handleEvent is passed on so the
                                    // forecast can send its own events.
                                    WeatherForecast(locationData = state.weatherInfo, currentWeatherData = weatherData.value, handleEvent)
                                }
                                Spacer(modifier = Modifier.height(16.dp))
                            }
                        }
                        //endregion
                    }
                } else {
                    Text(
                        text = state.error ?: resource.getString(R.string.no_location_set),
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            // The dialog is composed whenever data exists, outside the loading branch, and is
            // shown or hidden by showDialog; dismissing it resets the flag to false.
            if (state.weatherInfo != null) {
                SaveLocationDialog(weatherInfo = state.weatherInfo, showDialog, handleEvent, onDismissRequest = { showDialog = false })
            }
        }
    }
}
