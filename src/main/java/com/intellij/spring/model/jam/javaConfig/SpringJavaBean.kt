/*
 * Treats a @Bean method as a bean whose type is the method's return type.
 * SpringOldJavaConfigurationUtil resolves an @ExternalBean method by looking through its module's
 * SpringModel.allBeans for beans named like the method.
 */
package com.intellij.spring.model.jam.javaConfig

import com.intellij.jam.model.common.CommonModelElement
import com.intellij.openapi.module.ModuleUtil
import com.intellij.psi.PsiMethod
import com.intellij.psi.PsiType
import com.intellij.spring.contexts.model.SpringModel
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.utils.BEAN

/** A `@Bean` method: its `name`/`value` give the name and then the aliases, else the method name does. */
class SpringJavaBean(override val psiElement: PsiMethod) : CommonSpringBean, CommonModelElement.PsiBase {
  private val names: List<String>
    get() = psiElement.findAnnotation(BEAN)?.let { it.values("name") + it.values("value") }.orEmpty().filterIsInstance<String>()
  override val beanName: String get() = names.firstOrNull() ?: psiElement.name
  override val aliases: Array<String> get() = names.drop(1).toTypedArray()
  override val beanType: PsiType? get() = psiElement.returnType
}

object SpringOldJavaConfigurationUtil {
  @JvmStatic fun findExternalBeans(method: PsiMethod): MutableList<SpringBeanPointer<*>> =
    if (method.findAnnotation("org.springframework.config.java.annotation.ExternalBean") == null) mutableListOf()
    else ModuleUtil.findModuleForPsiElement(method)?.let(::SpringModel)?.allBeans.orEmpty().filter { it.beanName == method.name }
      .mapTo(mutableListOf()) { SpringBeanPointer(it) }
}
