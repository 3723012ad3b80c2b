// Stand-in for the host IDE platform.
package com.intellij.psi.util

import com.intellij.psi.PsiClass

object InheritanceUtil {
  @JvmStatic fun getSuperClasses(psiClass: PsiClass): Set<PsiClass> = LinkedHashSet<PsiClass>().also { collect(psiClass, it) }

  private fun collect(psiClass: PsiClass, result: MutableSet<PsiClass>) {
    psiClass.supers.forEach { if (result.add(it)) collect(it, result) }
  }
}
