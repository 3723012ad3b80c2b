// Stand-in for the host IDE platform.
package com.intellij.codeInsight

import com.intellij.psi.PsiModifierListOwner

object AnnotationUtil {
  const val CHECK_TYPE = 1

  /**
   * flags is ignored here, unlike the platform, which honours it.
   */
  @JvmStatic fun isAnnotated(owner: PsiModifierListOwner, names: Collection<String>, flags: Int) = owner.annotations.any { it.qualifiedName in names }
}
