package com.obnefen.feature.weather.presentation.components

import kotlinx.serialization.Serializable

/**
 * The route of the location search.
 */
@Serializable
object Search
