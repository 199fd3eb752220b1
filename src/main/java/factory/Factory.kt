/*
 * A factory interface that yields an instance, and a holder of one value.
 */
package factory

interface InstanceFactory {
    fun get(): Any
}

class ValueHolder(@JvmField val value: Any?)
