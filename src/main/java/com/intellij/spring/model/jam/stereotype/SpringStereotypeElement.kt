/*
 * Beans that are classes, typed as the class itself. The SEM key decides what a class is: a
 * meta-stereotype component, a Spring MapStruct mapper, or nothing. SpringMetaStereotypeComponent
 * takes its name from the first annotation that leads to a stereotype.
 */
package com.intellij.spring.model.jam.stereotype

import com.intellij.jam.model.common.CommonModelElement
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiType
import com.intellij.semantic.SemKey
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.extensions.mapStruct.SpringMapStructMapper
import com.intellij.spring.model.utils.STEREOTYPES
import com.intellij.spring.model.utils.SpringCommonUtils
import com.intellij.spring.model.utils.findMeta
import java.beans.Introspector

/** A bean class: named by its annotation's value, else by the decapitalised class name. */
abstract class SpringStereotypeElement(override val psiElement: PsiClass) : CommonSpringBean, CommonModelElement.PsiBase {
  /**
   * Null by default, so a mapper such as CarMapper is named carMapper.
   */
  protected open val nameFromAnnotation: String? get() = null
  /**
   * Introspector lowers only the first letter, so FancyPlain gives fancyPlain, and it leaves names
   * that start with two capitals, such as URLThing, unchanged.
   */
  override val beanName: String get() = nameFromAnnotation ?: Introspector.decapitalize(psiElement.name)
  override val aliases: Array<String> get() = emptyArray()
  /**
   * A new class type is built on each read.
   */
  override val beanType: PsiType get() = JavaPsiFacade.getInstance(psiElement.project).elementFactory.createType(psiElement)

  companion object {
    @JvmField val PSI_MEMBER_SPRING_BEAN_JAM_KEY = SemKey<SpringStereotypeElement> { psi ->
      val psiClass = psi as? PsiClass
      // At most one element per class. Classes that fail the candidate check are rejected first,
      // and the stereotype test runs before the mapper test, so a class with both @Component and a
      // Spring @Mapper becomes a stereotype component.
      listOfNotNull(when {
        psiClass == null || !SpringCommonUtils.isSpringBeanCandidateClass(psiClass) -> null
        SpringCommonUtils.isStereotypeComponentOrMeta(psiClass) -> SpringMetaStereotypeComponent(psiClass)
        SpringMapStructMapper.isSpringMapper(psiClass) -> SpringMapStructMapper(psiClass)
        else -> null
      })
    }
  }
}

class SpringMetaStereotypeComponent(psiClass: PsiClass) : SpringStereotypeElement(psiClass) {
  override val nameFromAnnotation: String?
    get() = psiElement.annotations.find { it.findMeta(STEREOTYPES) != null }?.values("value")?.firstOrNull() as? String
}
