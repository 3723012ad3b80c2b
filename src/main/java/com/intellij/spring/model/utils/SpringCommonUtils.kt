/*
 * Recognises Spring in modules, recognises stereotype or configuration annotations on classes, and
 * finds the beans of a class. The annotation checks share findMeta, which follows each annotation
 * through the annotation types it resolves to. Module checks look only at library names, and bean
 * lookups go through a SpringModel built for the class's module.
 */
package com.intellij.spring.model.utils

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtil
import com.intellij.openapi.project.Project
import com.intellij.psi.*
import com.intellij.psi.util.InheritanceUtil
import com.intellij.spring.contexts.model.SpringModel
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.jam.qualifiers.SpringJamQualifier
import com.intellij.spring.model.xml.springXmlFiles

internal const val BEAN = "org.springframework.context.annotation.Bean"
internal const val IMPORT = "org.springframework.context.annotation.Import"
/**
 * Configuration annotations; STEREOTYPES extends them, so every configuration class also counts as
 * a stereotype.
 */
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
  /**
   * Keeps the module's beans whose class type resolves to this class or a subtype; beans without a
   * class type and classes outside any module give none.
   */
  @JvmStatic fun getSpringBeans(psiClass: PsiClass): List<CommonSpringBean> =
    SpringModelUtils.getInstance().getPsiClassSpringModel(psiClass)?.allBeans.orEmpty().filter { bean ->
      (bean.beanType as? PsiClassType)?.resolve()?.let { it == psiClass || psiClass in InheritanceUtil.getSuperClasses(it) } == true
    }

  /**
   * Only annotation types are excluded; interfaces, enums and plain classes all pass.
   */
  @JvmStatic fun isSpringBeanCandidateClass(psiClass: PsiClass) = !psiClass.isAnnotationType

  /**
   * A prefix match on each library name, so org.springframework.boot:spring-boot-starter counts; a
   * module with no libraries never does.
   */
  @JvmStatic fun isSpringConfigured(module: Module) = module.libraries.any { it.startsWith("org.springframework") }

  @JvmStatic fun isSpringConfigured(project: Project) = project.modules.any { isSpringConfigured(it) }

  @JvmStatic fun isSpringBeanCandidateClassInSpringProject(psiClass: PsiClass) =
    isSpringBeanCandidateClass(psiClass) && isSpringConfigured(psiClass.project)

  /**
   * True when the class's module holds an XML file rooted at a beans tag; a class outside any
   * module gives false.
   */
  @JvmStatic fun hasSpringXmlInResolveScope(psiClass: PsiClass) = ModuleUtil.findModuleForPsiElement(psiClass)?.springXmlFiles.orEmpty().isNotEmpty()

  @JvmStatic fun isStereotypeComponentOrMeta(psiClass: PsiClass) = psiClass.annotations.any { it.findMeta(STEREOTYPES) != null }

  @JvmStatic fun isConfigurationOrMeta(psiClass: PsiClass) = psiClass.annotations.any { it.findMeta(CONFIGURATIONS) != null }
}

class SpringModelUtils {
  fun getPsiClassSpringModel(psiClass: PsiClass): SpringModel? = ModuleUtil.findModuleForPsiElement(psiClass)?.let(::SpringModel)

  companion object {
    @JvmStatic fun getInstance() = SpringModelUtils()
  }
}

object SpringAutowireUtil {
  /**
   * The module plus every module that lists it as a direct dependency, keeping only the
   * Spring-configured ones.
   */
  @JvmStatic fun getSpringSearchScopeModule(module: Module): MutableCollection<Module> =
    module.project.modules.filterTo(mutableListOf()) { (it == module || module in it.dependencies) && SpringCommonUtils.isSpringConfigured(it) }

  @JvmStatic fun getQualifier(owner: PsiModifierListOwner) =
    owner.findAnnotation("org.springframework.beans.factory.annotation.Qualifier")?.let(::SpringJamQualifier)
}
