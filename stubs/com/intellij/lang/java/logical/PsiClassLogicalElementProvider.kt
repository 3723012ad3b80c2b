// Stand-in for the host IDE platform.
package com.intellij.lang.java.logical

import com.intellij.psi.PsiClass

abstract class PsiClassLogicalElementProvider<T : Any> {
  abstract fun convert(p: PsiClass): T?
}
