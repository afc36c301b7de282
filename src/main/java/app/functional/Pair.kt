package app.functional

import java.io.Serializable

/**
 * An immutable pair of two values.
 */
data class Pair<out A, out B>(
    val first: A,
    val second: B
) : Serializable {

    /**
     * Prints as (first, second), for example (1, a), without a class name.
     */
    override fun toString(): String = "($first, $second)"
}
