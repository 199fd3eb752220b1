package vmprovider

import androidx.lifecycle.X_2

import extras.EmptyExtras

import kotlin.reflect.KClass

/**
 * Gives the store's ViewModel under a key, making it with the factory when the store holds none of
 * that class.
 */
class ViewModelLookup(private val store: X_2, private val factory: Factory, private val extras: EmptyExtras) {

    fun interface Factory {
        fun create(modelClass: KClass<*>, extras: EmptyExtras): Any
    }

    fun obtain(modelClass: KClass<*>, key: String): Any {
        val existing = store.a[key]
        if (modelClass.java.isInstance(existing)) {
            return existing!!
        }
        val created = factory.create(modelClass, extras)
        store.a[key] = created
        return created
    }
}
