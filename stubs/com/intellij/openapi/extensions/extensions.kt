// Stand-in for the host IDE platform: loads the plug-ins' META-INF/plugin.xml from the class path, as the host does.
package com.intellij.openapi.extensions

import org.w3c.dom.Element
import java.util.function.Consumer
import javax.xml.parsers.DocumentBuilderFactory

class ExtensionPointName<T>(private val name: String) {
  @Suppress("UNCHECKED_CAST")
  fun getExtensionList() = PluginDescriptors.extensions(name).map { it.instance as T }

  /**
   * Only RuntimeException is caught here and printed to standard error; the platform also catches
   * other throwables, logs them as errors and rethrows cancellation.
   */
  fun forEachExtensionSafe(consumer: Consumer<in T>) = getExtensionList().forEach {
    try {
      consumer.accept(it)
    }
    catch (e: RuntimeException) {
      System.err.println("$name: $it failed: $e")
    }
  }

  companion object {
    @JvmStatic fun <T> create(name: String) = ExtensionPointName<T>(name)
  }
}

class Extension(val attributes: Map<String, String>, val instance: Any)

object PluginDescriptors {
  private val extensions by lazy {
    javaClass.classLoader.getResources("META-INF/plugin.xml").toList().flatMap { url ->
      val root = url.openStream().use { DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(it) }.documentElement
      root.children().filter { it.tagName == "extensions" }.flatMap { group ->
        group.children().map { tag ->
          val attributes = (0 until tag.attributes.length).map(tag.attributes::item).associate { it.nodeName to it.nodeValue }
          val className = attributes["implementation"] ?: attributes["implementationClass"] ?: attributes["factoryClass"]
          group.getAttribute("defaultExtensionNs") + "." + tag.tagName to Extension(attributes, newInstance(Class.forName(className)))
        }
      }
    }.groupBy({ it.first }, { it.second })
  }

  fun extensions(extensionPoint: String) = extensions[extensionPoint].orEmpty()
}

fun Element.children() = (0 until childNodes.length).map(childNodes::item).filterIsInstance<Element>()

/** Through the no-argument constructor, whatever its visibility. */
fun <T> newInstance(type: Class<T>): T = type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
