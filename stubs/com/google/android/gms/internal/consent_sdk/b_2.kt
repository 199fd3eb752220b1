/*
 * Stand-in for the crash library's settings controller: b the Context, c the request, d the parser,
 * f the cache file, y the current settings and z the task that waiters on the settings watch.
 */
package com.google.android.gms.internal.consent_sdk

import android.content.Context
import android.util.Log

import com.google.android.gms.tasks.TaskCompletionSource

import org.json.JSONObject

import parsing.Settings
import parsing.SettingsParser

import settings.SettingsRequest

import support.SettingsCache

import java.util.concurrent.atomic.AtomicReference

class b_2(@JvmField val b: Context, @JvmField val c: SettingsRequest, @JvmField val d: SettingsParser, @JvmField val f: SettingsCache) {
    @JvmField
    val y = AtomicReference<Settings?>()

    @JvmField
    val z = AtomicReference(TaskCompletionSource<Settings>())

    companion object {
        @JvmStatic
        fun l(message: String, json: JSONObject) {
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d("FirebaseCrashlytics", message + json)
            }
        }
    }
}
