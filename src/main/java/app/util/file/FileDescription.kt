/*
 * Builds a file's text as its path, then " -> other" and ": reason" when present, e.g. "a.txt ->
 * b.txt: exists".
 */
package app.util.file

import java.io.File

private fun File.buildDescription(
  other: File?,
  reason: String?
): String {
  return buildString {
    append(this@buildDescription.toString())
    if (other != null) {
      append(" -> $other")
    }
    if (reason != null) {
      append(": $reason")
    }
  }
}
