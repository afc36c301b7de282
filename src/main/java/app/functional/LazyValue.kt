package app.functional

/** A value computed when first read. */
interface LazyValue<out T> {
    val value: T
}

/** Base of the lazy factories. */
abstract class BaseLazies

/** Marks a lazy value not computed yet. */
internal object UNINITIALIZED_VALUE
