// Stand-in for the host IDE platform.
package com.intellij.psi.util

import com.intellij.psi.PsiClass

object InheritanceUtil {
  /** Every class and interface that the class extends or implements, at any depth, that resolves in the project. */
  @JvmStatic fun getSuperClasses(psiClass: PsiClass): Set<PsiClass> = LinkedHashSet<PsiClass>().also { collect(psiClass, it) }

  private fun collect(psiClass: PsiClass, result: MutableSet<PsiClass>) {
    psiClass.supers.forEach { if (result.add(it)) collect(it, result) }
  }
}
