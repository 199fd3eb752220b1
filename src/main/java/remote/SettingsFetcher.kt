package remote

import crash.Worker

import org.json.JSONObject

import java.net.URL

/** Fetches the settings JSON from url, on the worker. */
class SettingsFetcher(private val url: String, @JvmField val worker: Worker) {
    fun fetch(): JSONObject = JSONObject(URL(url).readText())
}
