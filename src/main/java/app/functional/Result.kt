/*
 * Stores one untyped value that is either the success value itself or a Failure wrapping a
 * Throwable, and bases equality, hashing and printing on that value alone.
 */
package app.functional

import java.io.Serializable

/**
 * Holds either a successful [value] or a [Failure] wrapping the exception.
 */
class Result<out T> private constructor(
    val value: Any?
) : Serializable {

    override fun equals(other: Any?): Boolean =
        other is Result<*> && value == other.value

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String = when (value) {
        is Failure -> value.toString()
        else -> "Success($value)"
    }

    class Failure(@JvmField val exception: Throwable) : Serializable {
        override fun equals(other: Any?): Boolean =
            other is Failure && exception == other.exception

        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }

    companion object {
        @JvmStatic
        fun <T> success(value: T): Result<T> = Result(value)

        /**
         * Takes the raw stored value rather than a Result, and returns the exception only when
         * that value is a Failure. A plain 5 gives null.
         */
        @JvmStatic
        fun exceptionOrNull(result: Any?): Throwable? =
            (result as? Failure)?.exception
    }
}
