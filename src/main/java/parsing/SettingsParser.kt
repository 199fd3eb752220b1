package parsing

import org.json.JSONObject

class Settings(@JvmField val expiresAt: Long)

class SettingsParser {
    /** The settings expire cache_duration seconds (an hour when absent) from now. */
    fun parse(json: JSONObject): Settings =
        Settings(System.currentTimeMillis() + json.optLong("cache_duration", 3600) * 1000)
}
