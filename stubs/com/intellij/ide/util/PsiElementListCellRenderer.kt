// Stand-in for the host IDE platform: a popup row for an element.
package com.intellij.ide.util

import com.intellij.psi.PsiElement

abstract class PsiElementListCellRenderer<T : PsiElement> {
  abstract fun getElementText(element: T): String
  abstract fun getContainerText(element: T, name: String): String?

  fun render(element: T) = getElementText(element).let { name -> getContainerText(element, name)?.let { "$name ($it)" } ?: name }
}
