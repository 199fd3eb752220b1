package extras

/** Creation extras that hold nothing. */
class EmptyExtras private constructor() {
    companion object {
        @JvmField
        val INSTANCE = EmptyExtras()
    }
}
