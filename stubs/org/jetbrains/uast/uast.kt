// Stand-in for the host IDE platform: UAST over the stand-in's Java PSI.
package org.jetbrains.uast

import com.intellij.psi.*

abstract class UElement(val sourcePsi: PsiElement) {
  val uastParent: UElement? get() = generateSequence(sourcePsi.parent) { it.parent }.firstNotNullOfOrNull(::toUElement)
}

interface UAnnotated {
  val uAnnotations: List<UAnnotation>
}

class UIdentifier(sourcePsi: PsiElement) : UElement(sourcePsi) {
  val name get() = sourcePsi.text
}

class UClass(val javaPsi: PsiClass) : UElement(javaPsi), UAnnotated {
  val uastAnchor = UIdentifier(javaPsi.nameIdentifier)
  override val uAnnotations get() = javaPsi.annotations.map(::UAnnotation)
}

class UMethod(val javaPsi: PsiMethod) : UElement(javaPsi), UAnnotated {
  val uastAnchor = UIdentifier(javaPsi.nameIdentifier)
  override val uAnnotations get() = javaPsi.annotations.map(::UAnnotation)
}

class UCallExpression(sourcePsi: PsiMethodCallExpression) : UElement(sourcePsi)

class UAnnotation(sourcePsi: PsiAnnotation) : UElement(sourcePsi) {
  val uastAnchor = UIdentifier(sourcePsi.nameIdentifier)
}

/**
 * Only classes, methods, method calls and annotations convert; IntelliJ's UAST also converts
 * fields, parameters and other PSI, which give null here.
 */
fun toUElement(psi: PsiElement): UElement? = when (psi) {
  is PsiClass -> UClass(psi)
  is PsiMethod -> UMethod(psi)
  is PsiMethodCallExpression -> UCallExpression(psi)
  is PsiAnnotation -> UAnnotation(psi)
  else -> null
}

object UastUtils {
  @JvmStatic fun <T : UElement> getParentOfType(element: UElement, type: Class<T>): T? =
    generateSequence(element.uastParent) { it.uastParent }.filterIsInstance(type).firstOrNull()
}
