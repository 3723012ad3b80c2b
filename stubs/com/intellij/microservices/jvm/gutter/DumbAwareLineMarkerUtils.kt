// Stand-in for the host IDE platform.
package com.intellij.microservices.jvm.gutter

import com.intellij.openapi.module.*
import com.intellij.psi.*
import org.jetbrains.uast.*

fun getUParentForIdentifierDumbAware(element: PsiElement, isDumb: Boolean): UElement? =
  (element as? PsiIdentifier)?.parent?.let(::toUElement)?.takeIf { it !is UAnnotation }

fun findModuleForElement(element: PsiElement, isDumb: Boolean): Module? = ModuleUtilCore.findModuleForPsiElement(element)
