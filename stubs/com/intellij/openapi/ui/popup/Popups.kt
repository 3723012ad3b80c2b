// Stand-in for the host IDE platform: hints, popups and navigation, recorded and printed instead of shown.
package com.intellij.openapi.ui.popup

import com.intellij.psi.*

object Popups {
  val shown = mutableListOf<String>()

  fun hint(text: String) = show("hint: $text")

  fun popup(title: String?, rows: List<String>) = show("popup: ${title.orEmpty()}" + rows.joinToString("") { "\n    $it" })

  fun navigate(element: PsiElement) = ((element as? PsiMember)?.nameIdentifier ?: element).let { show("navigate: ${it.location} ${it.text}") }

  private fun show(text: String) {
    shown += text
    println("  -> $text")
  }
}

val PsiElement.location get() = containingFile.name + ":" + (containingFile.text.take(textRange.startOffset).count { it == '\n' } + 1)
