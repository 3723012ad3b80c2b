package com.intellij.spring.model.utils

import com.intellij.openapi.module.ModuleUtil
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.util.InheritanceUtil
import com.intellij.spring.contexts.model.SpringModel
import com.intellij.spring.model.CommonSpringBean

internal const val BEAN = "org.springframework.context.annotation.Bean"
internal const val IMPORT = "org.springframework.context.annotation.Import"
internal val CONFIGURATIONS = setOf("org.springframework.context.annotation.Configuration",
                                    "org.springframework.boot.SpringBootConfiguration",
                                    "org.springframework.boot.autoconfigure.SpringBootApplication")
internal val STEREOTYPES = CONFIGURATIONS + listOf("org.springframework.stereotype.Component", "org.springframework.stereotype.Service",
                                                   "org.springframework.stereotype.Repository", "org.springframework.stereotype.Controller",
                                                   "org.springframework.web.bind.annotation.RestController")

/** This annotation if it is one of [names], else the first of them that its project annotation type carries, at any depth. */
internal fun PsiAnnotation.findMeta(names: Set<String>, seen: MutableSet<PsiClass> = HashSet()): PsiAnnotation? =
  if (qualifiedName in names) this
  else JavaPsiFacade.getInstance(project).findClass(qualifiedName)?.takeIf(seen::add)?.annotations?.firstNotNullOfOrNull { it.findMeta(names, seen) }

object SpringCommonUtils {
  /** The beans of the class's module model whose type is the class or a subclass of it. */
  @JvmStatic fun getSpringBeans(psiClass: PsiClass): List<CommonSpringBean> =
    SpringModelUtils.getInstance().getPsiClassSpringModel(psiClass)?.allBeans.orEmpty().filter { bean ->
      (bean.beanType as? PsiClassType)?.resolve()?.let { it == psiClass || psiClass in InheritanceUtil.getSuperClasses(it) } == true
    }

  /** A class that can be a bean: not an annotation type. */
  @JvmStatic fun isSpringBeanCandidateClass(psiClass: PsiClass) = !psiClass.isAnnotationType

  @JvmStatic fun isStereotypeComponentOrMeta(psiClass: PsiClass) = psiClass.annotations.any { it.findMeta(STEREOTYPES) != null }

  @JvmStatic fun isConfigurationOrMeta(psiClass: PsiClass) = psiClass.annotations.any { it.findMeta(CONFIGURATIONS) != null }
}

class SpringModelUtils {
  /** The model of the class's module; null outside any module. */
  fun getPsiClassSpringModel(psiClass: PsiClass): SpringModel? = ModuleUtil.findModuleForPsiElement(psiClass)?.let(::SpringModel)

  companion object {
    @JvmStatic fun getInstance() = SpringModelUtils()
  }
}
