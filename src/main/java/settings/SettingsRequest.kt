/*
 * A settings request carrying the app instance id.
 */
package settings

class SettingsRequest(@JvmField val instanceId: String)
