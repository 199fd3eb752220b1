/*
 * Carries a token string, which may be null.
 */
package common

class TokenResult(@JvmField val token: String?)
