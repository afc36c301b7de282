package app.functional

/**
 * The initializer runs at most once, even when several threads read first.
 */
object Lazies : BaseLazies() {
    /** Creates a thread-safe, serializable lazy value backed by [SafeLazy]. */
    @JvmStatic
    fun <T> lazy(initializer: () -> T): LazyValue<T> = SafeLazy(initializer)
}
