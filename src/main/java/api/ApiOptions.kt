/*
 * One shared NONE instance stands for no options; no other can be built.
 */
package api

class ApiOptions private constructor() {
    companion object {
        /** No options. */
        @JvmField
        val NONE = ApiOptions()
    }
}
