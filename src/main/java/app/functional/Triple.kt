package app.functional

import java.io.Serializable

/**
 * An immutable triple of three values.
 */
data class Triple<out A, out B, out C>(
    val first: A,
    val second: B,
    val third: C
) : Serializable {

    /**
     * Prints as (first, second, third), for example (1, 2, 3).
     */
    override fun toString(): String = "($first, $second, $third)"
}
