package com.weather.widget

/** The kind of weather, with the symbol shown for it. */
enum class WeatherState(val symbol: String) { SUNNY("☀"), CLOUDY("☁"), RAIN("☂"), SNOW("❄") }
