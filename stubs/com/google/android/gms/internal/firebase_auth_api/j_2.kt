/* Stand-in for the sign-in library's token request: tenant, token and what the sign-in service adds. */
package com.google.android.gms.internal.firebase_auth_api

class j_2(@JvmField val tenant: String?, @JvmField val token: String?, @JvmField val extra: String?, @JvmField val kind: Int)
