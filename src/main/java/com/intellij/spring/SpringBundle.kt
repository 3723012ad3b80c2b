/*
 * Looks up messages in the messages.SpringBundle resource bundle and fills their {0}-style
 * placeholders through MessageFormat.
 */
package com.intellij.spring

import java.text.MessageFormat
import java.util.ResourceBundle
import java.util.function.Supplier

object SpringBundle {
  private val bundle = ResourceBundle.getBundle("messages.SpringBundle")

  @JvmStatic fun message(key: String, vararg params: Any): String = MessageFormat.format(bundle.getString(key), *params)

  /**
   * The lookup is deferred until get() is called, and it repeats on every call.
   */
  @JvmStatic fun messagePointer(key: String, vararg params: Any): Supplier<String> = Supplier { message(key, *params) }
}
