/*
 * Nodes for a logical structure of beans: one member with one bean, or a class with several beans,
 * which may be flagged as a registry. Equality uses the concrete class, the member and the bean,
 * and toString gives the displayed name.
 */
package com.intellij.spring.model.logical

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMember
import com.intellij.spring.model.CommonSpringBean
import java.util.Objects

interface OneOrManySpringBeansLogicalModel

open class SpringBeanLogicalModel(val psiMember: PsiMember?, val springBean: CommonSpringBean) : OneOrManySpringBeansLogicalModel {
  val isValid: Boolean get() = springBean.isValid

  /**
   * The javaClass check keeps a subclass instance from equalling a base instance that holds the
   * same member and bean.
   */
  override fun equals(other: Any?): Boolean =
    other is SpringBeanLogicalModel && other.javaClass == javaClass && other.psiMember == psiMember && other.springBean == springBean

  override fun hashCode() = Objects.hash(psiMember, springBean)

  /**
   * A bean without a name shows as an empty string.
   */
  override fun toString() = springBean.beanName.orEmpty()
}

/** A class with several beans, or (as a registry) with the beans that it registers. */
class SpringBeansParentLogicalModel(val psiClass: PsiClass, val springBeans: List<CommonSpringBean>, isRegistrar: Boolean = false) :
  OneOrManySpringBeansLogicalModel {
  /**
   * Carries the constructor's isRegistrar flag under the name isRegistry.
   */
  val isRegistry = isRegistrar

  override fun toString() = psiClass.name
}
