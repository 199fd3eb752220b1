/*
 * Names the file where fetched settings are cached.
 */
package support

import java.io.File

class SettingsCache(@JvmField val file: File)
