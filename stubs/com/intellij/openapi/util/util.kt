// Stand-in for the host IDE platform.
package com.intellij.openapi.util

import java.util.function.Supplier

data class TextRange(val startOffset: Int, val endOffset: Int)

class NotNullLazyValue<T : Any> private constructor(supplier: Supplier<T>) {
  val value: T by kotlin.lazy(supplier::get)

  companion object {
    @JvmStatic fun <T : Any> lazy(supplier: Supplier<T>) = NotNullLazyValue(supplier)
  }
}

/**
 * Equality is by identity here, unlike IntelliJ's value-based Pair.
 */
class Pair<A, B>(@JvmField val first: A, @JvmField val second: B) {
  fun getFirst() = first
}
