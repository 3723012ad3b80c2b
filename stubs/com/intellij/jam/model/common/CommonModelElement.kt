// Stand-in for the host IDE platform.
package com.intellij.jam.model.common

import com.intellij.psi.PsiElement

interface CommonModelElement {
  val isValid: Boolean

  interface PsiBase : CommonModelElement {
    val psiElement: PsiElement
    override val isValid: Boolean get() = psiElement.isValid
  }
}
