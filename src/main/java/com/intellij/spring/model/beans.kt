/*
 * Defines a bean as a name, aliases and type. SpringBeanBasedOnPsi holds beans found in code, such
 * as registerBean calls; SpringBeanPsiTarget exposes a bean's element as a PSI target;
 * SpringBeanPointer wraps a bean for lists and sorting.
 */
package com.intellij.spring.model

import com.intellij.jam.model.common.CommonModelElement
import com.intellij.psi.DelegatePsiTarget
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiType

interface CommonSpringBean : CommonModelElement {
  val beanName: String?
  val aliases: Array<String>
  val beanType: PsiType?
}

class SpringBeanBasedOnPsi(override val psiElement: PsiElement, override val beanName: String?, override val beanType: PsiType?) :
  CommonSpringBean, CommonModelElement.PsiBase {
  /**
   * Beans found in code never carry aliases.
   */
  override val aliases: Array<String> get() = emptyArray()
}

class SpringBeanPsiTarget(bean: CommonModelElement.PsiBase) : DelegatePsiTarget(bean.psiElement)

class SpringBeanPointer<T : CommonSpringBean>(val springBean: T) {
  companion object {
    /**
     * compareBy places beans with a null name before all named ones.
     */
    @JvmField val DISPLAY_COMPARATOR: Comparator<SpringBeanPointer<*>> = compareBy { it.springBean.beanName }
  }
}
