/*
 * Two lookups over configuration classes. getImportedResources maps @ImportResource locations to
 * XML files in the class's module by path suffix. findStereotypeConfigurationBeans picks the
 * module's configuration classes whose @ComponentScan covers the package of one of the given
 * stereotype beans.
 */
package com.intellij.spring.model.jam.utils

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtil
import com.intellij.psi.PsiAnnotation
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.xml.XmlFile
import com.intellij.spring.CommonSpringModel
import com.intellij.spring.contexts.model.SpringModel
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement
import com.intellij.spring.model.utils.SpringCommonUtils

class SpringJamUtils {
  fun getImportedResources(psiClass: PsiClass): List<XmlFile> {
    // A class outside any module, or without @ImportResource, imports nothing.
    val module = ModuleUtil.findModuleForPsiElement(psiClass) ?: return emptyList()
    val annotation = psiClass.findAnnotation("org.springframework.context.annotation.ImportResource") ?: return emptyList()
    return (annotation.values("value") + annotation.values("locations")).filterIsInstance<String>().mapNotNull { location ->
      val path = "/" + location.removePrefix("classpath:").removePrefix("/")
      // The first matching XML file wins, and a location with no matching file is dropped.
      module.files.filterIsInstance<XmlFile>().find { it.virtualFile.path.endsWith(path) }
    }
  }

  /** The configuration beans of the model, in the module, whose `@ComponentScan` covers the package of one of the stereotype beans. */
  fun findStereotypeConfigurationBeans(model: CommonSpringModel, beans: List<SpringBeanPointer<*>>, module: Module): List<SpringStereotypeElement> {
    // Only stereotype beans give packages, so @Bean or XML pointers add nothing to the search.
    val packages = beans.mapNotNull { (it.springBean as? SpringStereotypeElement)?.psiElement?.packageName }
    // Only a SpringModel has allBeans here; any other model gives an empty result.
    return (model as? SpringModel)?.allBeans.orEmpty().filterIsInstance<SpringStereotypeElement>().filter { bean ->
      val scan = bean.psiElement.findAnnotation("org.springframework.context.annotation.ComponentScan")
      // A candidate needs @ComponentScan, a configuration or meta-configuration annotation, and
      // the same module as the one given.
      scan != null && SpringCommonUtils.isConfigurationOrMeta(bean.psiElement) && ModuleUtil.findModuleForPsiElement(bean.psiElement) == module &&
      scannedPackages(scan, bean.psiElement).any { base -> packages.any { it == base || it.startsWith("$base.") } }
    }
  }

  /** `value`/`basePackages`, the packages of `basePackageClasses`, else the configuration's own package. */
  private fun scannedPackages(scan: PsiAnnotation, configuration: PsiClass) =
    ((scan.values("value") + scan.values("basePackages")).filterIsInstance<String>() +
     scan.values("basePackageClasses").filterIsInstance<PsiClassType>().mapNotNull { it.resolve()?.packageName }).ifEmpty { listOf(configuration.packageName) }

  /**
   * The trailing dot of packagePrefix is removed, so demo. becomes demo. A class whose file is not
   * a PsiJavaFile makes the cast throw.
   */
  private val PsiClass.packageName get() = (containingFile as PsiJavaFile).packagePrefix.removeSuffix(".")

  companion object {
    @JvmStatic fun getInstance() = SpringJamUtils()
  }
}
