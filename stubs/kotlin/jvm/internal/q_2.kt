/* Stand-in for the Kotlin runtime's object reference cell: one mutable field. */
package kotlin.jvm.internal

class q_2 {
    @JvmField
    var a: Any? = null
}
