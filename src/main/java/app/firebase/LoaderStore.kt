package app.firebase

import androidx.lifecycle.B_2

import ktx.CoreUtils

import vmprovider.ViewModelLookup

/** The loaders of one ViewModel store, by id. */
class LoaderStore {
    @JvmField
    val loaders = LoaderArray()

    companion object {
        @JvmField
        val FACTORY = ViewModelLookup.Factory { _, _ -> LoaderStore() }
    }
}

/** An int-keyed map read by index, in key order: keys stay sorted, and values[i] belongs to keys[i]. */
class LoaderArray {
    private val keyList = ArrayList<Int>()
    private val valueList = ArrayList<Any?>()

    val size: Int
        get() = keyList.size

    val keys: List<Int>
        get() = keyList

    val values: List<Any?>
        get() = valueList

    fun put(key: Int, value: Any?) {
        val index = keyList.binarySearch(key)
        if (index >= 0) {
            valueList[index] = value
        } else {
            keyList.add(-index - 1, key)
            valueList.add(-index - 1, value)
        }
    }
}

class Loader {
    @JvmField var listener: Any? = null
    @JvmField var started = false
    @JvmField var contentChanged = false
    @JvmField var abandoned = false
    @JvmField var reset = false
    @JvmField var task: Any? = null
    @JvmField var cancellingTask: Any? = null
}

class LoaderObserver {
    @JvmField
    var deliveredData = false
}

/** A loader with the observer of its data; e holds the data and c counts the active observers. */
class LoaderEntry(@JvmField val loader: Loader, @JvmField val observer: LoaderObserver?) : B_2() {
    override fun toString(): String {
        val sb = StringBuilder(64)
        sb.append("LoaderInfo{").append(Integer.toHexString(System.identityHashCode(this))).append(" : ")
        CoreUtils.appendClassTag(loader, sb)
        return sb.append("}}").toString()
    }
}
