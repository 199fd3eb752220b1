/*
 * A client entry bundles the Context with its configuration object.
 */
package client

import android.content.Context

class ClientConfig

class ClientEntry(@JvmField val context: Context, @JvmField val config: ClientConfig)
