/*
 * Ties each annotation on a class to the @Import that findMeta reaches from it, and resolves that
 * import's value classes. The SEM key builds these for LocalAnnotationModel.relatedModels, so
 * imports that come through annotations such as EnableThing are followed as well.
 */
package com.intellij.spring.model.jam.stereotype

import com.intellij.jam.model.common.CommonModelElement
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.semantic.SemKey
import com.intellij.spring.model.utils.IMPORT
import com.intellij.spring.model.utils.findMeta

/** An annotation on a class that is `@Import`, or a project annotation that carries `@Import`. */
class SpringImport(override val psiElement: PsiAnnotation, private val importAnnotation: PsiAnnotation) : CommonModelElement.PsiBase {
  val annotation: PsiAnnotation get() = psiElement

  /**
   * Values that are not class types, or that fail to resolve, are dropped.
   */
  val importedClasses: List<PsiClass> get() = importAnnotation.values("value").filterIsInstance<PsiClassType>().mapNotNull { it.resolve() }

  companion object {
    @JvmField val IMPORT_JAM_KEY = SemKey<SpringImport> { psi ->
      (psi as? PsiClass)?.annotations.orEmpty().mapNotNull { annotation -> annotation.findMeta(setOf(IMPORT))?.let { SpringImport(annotation, it) } }
    }
  }
}
