package com.weather.widget

/** The weather document the resource server serves. */
class WeatherData(val state: WeatherState, val info: WeatherInfo) {
    /** Where, and how warm in °C. */
    class WeatherInfo(val city: String, val temperature: Int)
}
