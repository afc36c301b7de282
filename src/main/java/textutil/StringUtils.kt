/*
 * Thin wrappers that forward to Kotlin's own String lastIndexOf and removePrefix.
 */
package textutil

/** String helpers. */
object StringUtils {
    fun lastIndexOf(text: String, part: String) = text.lastIndexOf(part)

    fun removePrefix(text: String, prefix: String) = text.removePrefix(prefix)
}
