/*
 * Starts a weather request on the thread pool as soon as the view is created and keeps "--" if
 * anything fails. Gson parses the JSON body into WeatherData. Its state and info are posted to the
 * view's UI thread through RunnableTask, and applyWeather formats them into the text.
 */
package com.welrovan.toolboxlib.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import app.listeners.RunnableTask
import com.google.gson.Gson
import com.weather.widget.WeatherData
import com.weather.widget.WeatherState
import interceptor.BaseInterceptor
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.Request
import util.ThreadPool

/** Shows the weather loaded from the resource server; shows "--" until it arrives. */
class ToolboxWeatherView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        text = "--"
        ThreadPool.execute {
            // runCatching swallows every failure, so a network error, a bad status or bad JSON
            // leaves "--".
            runCatching {
                val client = OkHttpClient.Builder().addInterceptor(BaseInterceptor()).build()
                client.newCall(Request.Builder().url(WEATHER_URL).build()).execute().use {
                    // A non-success status throws here, and runCatching catches it.
                    check(it.isSuccessful)
                    val data = Gson().fromJson(it.body()!!.string(), WeatherData::class.java)
                    val ref = Ref.ObjectRef<WeatherData.WeatherInfo>()
                    ref.element = data.info
                    // post queues the task on the UI thread, where the text may be changed.
                    post(RunnableTask(this, data.state, ref, 1))
                }
            }
        }
    }

    fun applyWeather(state: WeatherState, info: WeatherData.WeatherInfo) {
        // For example, a state symbol, the city "Paris" and temperature 21 give "<symbol> Paris
        // 21°".
        text = "${state.symbol} ${info.city} ${info.temperature}°"
    }

    companion object {
        const val WEATHER_URL = "https://resources.example/weather.json"
    }
}
