/*
 * Computes a value on first read and caches it. A volatile field handles the fast path and a
 * synchronized block handles the first fill, so concurrent readers run the initializer at most
 * once.
 */
package app.functional

import java.io.Serializable

internal class SafeLazy<T>(initializer: () -> T) : LazyValue<T>, Serializable {
    private var initializer: (() -> T)? = initializer

    @Volatile private var cachedValue: Any? = UNINITIALIZED_VALUE
    private val lock = this

    override val value: T
        get() {
            val _v1 = cachedValue
            if (_v1 !== UNINITIALIZED_VALUE) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }
            // The second check inside the lock sees a value stored by a thread that won the race
            // while this one waited.
            return synchronized(lock) {
                val _v2 = cachedValue
                if (_v2 !== UNINITIALIZED_VALUE) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    val typedValue = initializer!!()
                    cachedValue = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override fun toString(): String =
        if (cachedValue !== UNINITIALIZED_VALUE) value.toString() else "Lazy value not initialized yet."
}
