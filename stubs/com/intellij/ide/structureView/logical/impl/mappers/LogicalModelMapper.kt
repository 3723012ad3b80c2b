// Stand-in for the host IDE platform.
package com.intellij.ide.structureView.logical.impl.mappers

import com.intellij.psi.PsiElement

interface LogicalModelMapper {
  fun getSuitableElement(psiElement: PsiElement): PsiElement?
}
