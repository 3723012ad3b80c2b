// Stand-in for the host IDE platform.
package com.intellij.util.containers

object ContainerUtil {
  @JvmStatic fun <T> getFirstItem(items: List<T>): T? = items.firstOrNull()
  @JvmStatic fun <T> addAllNotNull(collection: MutableCollection<T>, elements: Collection<T?>) = collection.addAll(elements.filterNotNull())
  @JvmStatic fun <T> addIfNotNull(collection: MutableCollection<T>, element: T?) = element?.let(collection::add)
  @JvmStatic fun <T> sorted(items: Collection<T>, comparator: Comparator<in T>) = items.sortedWith(comparator)
  @JvmStatic fun <T> findInstance(items: Iterable<*>, type: Class<T>) = items.filterIsInstance(type).firstOrNull()
  @JvmStatic fun <T> find(items: Iterable<T>, condition: (T) -> Boolean) = items.find(condition)
  @JvmStatic fun <T, R : Any> mapNotNull(items: Collection<T>, mapping: (T) -> R?) = items.mapNotNull(mapping)
}

/**
 * Only createLinked builds one here; IntelliJ's MultiMap also has a public constructor.
 */
class MultiMap<K, V> private constructor() {
  private val map = LinkedHashMap<K, MutableCollection<V>>()

  fun putValue(key: K, value: V) = map.getOrPut(key, ::ArrayList).add(value)
  fun entrySet(): Set<Map.Entry<K, Collection<V>>> = map.entries

  companion object {
    @JvmStatic fun <K, V> createLinked() = MultiMap<K, V>()
  }
}
