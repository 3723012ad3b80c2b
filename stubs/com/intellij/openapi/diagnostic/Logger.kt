// Stand-in for the host IDE platform.
package com.intellij.openapi.diagnostic

class Logger(private val name: String) {
  fun error(message: String) = System.err.println("ERROR $name: $message")

  companion object {
    @JvmStatic fun getInstance(type: Class<*>) = Logger(type.name)
  }
}
