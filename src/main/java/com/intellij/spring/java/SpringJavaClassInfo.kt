/*
 * Wraps a class for bean queries. resolve asks SpringCommonUtils for the beans related to the
 * class, and MappedBeanInfo narrows them to the beans whose type is exactly this class, sorting
 * them into XML beans and stereotype or @Bean beans. getMethodTypes matches a method's name
 * against the init, destroy and factory attributes of those XML bean tags.
 */
package com.intellij.spring.java

import com.intellij.openapi.util.Pair
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMethod
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.jam.javaConfig.SpringJavaBean
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement
import com.intellij.spring.model.utils.SpringCommonUtils
import com.intellij.spring.model.xml.SpringXmlBean

class SpringJavaClassInfo private constructor(private val psiClass: PsiClass) {
  /**
   * Nothing is cached; each call asks for the beans again.
   */
  fun resolve() = MappedBeanInfo(psiClass, SpringCommonUtils.getSpringBeans(psiClass).map { SpringBeanPointer(it) })

  class MappedBeanInfo(private val psiClass: PsiClass, private val allBeans: List<SpringBeanPointer<*>>) {
    fun getAllBeans() = allBeans

    // The type must resolve to this very class, so a FancyPlain bean does not count for Plain. A
    // bean with a null or non-class type is left out.
    fun getBeans() = allBeans.filter { (it.springBean.beanType as? PsiClassType)?.resolve() == psiClass }

    fun getMappedDomBeans() = getBeans().filter { it.springBean is SpringXmlBean }

    // A @Bean method returning the class counts too, as engine() does for Engine.
    fun isStereotypeJavaBean() = getBeans().any { it.springBean is SpringStereotypeElement || it.springBean is SpringJavaBean }

    fun isMappedDomBean() = getMappedDomBeans().isNotEmpty()

    // The cast holds because getMappedDomBeans keeps only SpringXmlBean. A tag gives one pair per
    // attribute whose value equals the method name, so init-method and destroy-method both set to
    // init give two pairs for init(). Absent attributes never match.
    fun getMethodTypes(method: PsiMethod): Collection<Pair<PsiElement, SpringMethodType>> = getMappedDomBeans().flatMap { pointer ->
      val tag = (pointer.springBean as SpringXmlBean).psiElement
      SpringMethodType.entries.filter { tag.getAttributeValue(it.attribute) == method.name }.map { Pair<PsiElement, SpringMethodType>(tag, it) }
    }
  }

  enum class SpringMethodType(val attribute: String, private val displayName: String) {
    INIT("init-method", "init"), DESTROY("destroy-method", "destroy"), FACTORY("factory-method", "factory");

    /**
     * Java callers see getName() return the display text, so INIT gives init, while Kotlin's name
     * property still gives INIT.
     */
    fun getName() = displayName
  }

  companion object {
    @JvmStatic fun getSpringJavaClassInfo(psiClass: PsiClass) = SpringJavaClassInfo(psiClass)
  }
}
