// Stand-in for the host IDE platform.
package com.intellij.util

class SmartList<E> : ArrayList<E>()

object ArrayUtil {
  @JvmStatic fun <T> contains(o: T, vararg array: T) = o in array
}
