/*
 * Builds the bean models the plug-in queries. LocalAnnotationModel covers one configuration class:
 * its @Bean methods, the registerBean calls in its methods, and, when following imports, one
 * related model per imported class. SpringModel covers a module: its related models are all
 * configuration classes, and allBeans gathers each class's stereotype elements and own local
 * beans, plus the bean tags of the module's Spring XML files. Every property is recomputed on each
 * read.
 */
package com.intellij.spring.contexts.model

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiMethodCallExpression
import com.intellij.semantic.SemService
import com.intellij.spring.CommonSpringModel
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.SpringBeanBasedOnPsi
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.jam.javaConfig.SpringJavaBean
import com.intellij.spring.model.jam.stereotype.SpringImport
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement
import com.intellij.spring.model.utils.BEAN
import com.intellij.spring.model.utils.SpringCommonUtils
import com.intellij.spring.model.xml.SpringXmlBean
import com.intellij.spring.model.xml.springXmlFiles
import java.beans.Introspector

data class LocalAnnotationModel(val config: PsiClass, override val module: Module, private val followImports: Boolean) : CommonSpringModel {
  val localBeans: List<SpringBeanPointer<*>>
    get() = (config.methods.filter { it.findAnnotation(BEAN) != null }.map(::SpringJavaBean) +
             config.methods.flatMap { it.calls }.filter { it.methodNameIdentifier.text == "registerBean" }.map(::registeredBean))
      .map { SpringBeanPointer(it) }

  /**
   * Each SpringImport on the class contributes its resolved classes. New models are built on every
   * read, so a cycle such as AppConfig and OtherConfig importing each other ends only through the
   * visitor's visited set and data-class equality.
   */
  override val relatedModels: List<CommonSpringModel>
    get() = if (!followImports) emptyList()
    else SemService.getSemService(config.project).getSemElements(SpringImport.IMPORT_JAM_KEY, config)
      .flatMap { it.importedClasses }.map { LocalAnnotationModel(it, module, true) }

  /**
   * The name is the first String argument, otherwise the decapitalised simple name of the first
   * class-type argument. ("gadget", Gadget.class) gives gadget, Widget.class gives widget, and a
   * call with neither gives a null name and type.
   */
  private fun registeredBean(call: PsiMethodCallExpression): SpringBeanBasedOnPsi {
    val type = call.arguments.filterIsInstance<PsiClassType>().firstOrNull()
    val name = call.arguments.filterIsInstance<String>().firstOrNull()
               ?: type?.let { Introspector.decapitalize(it.canonicalText.substringAfterLast('.')) }
    return SpringBeanBasedOnPsi(call, name, type)
  }
}

data class SpringModel(override val module: Module) : CommonSpringModel {
  override val relatedModels: List<CommonSpringModel>
    get() = module.classes.filter(SpringCommonUtils::isConfigurationOrMeta).map { LocalAnnotationModel(it, module, true) }

  /** Every stereotype class, mapper, local bean and XML bean of the module. */
  val allBeans: List<CommonSpringBean>
    get() {
      val semService = SemService.getSemService(module.project)
      // followImports is false because every class is visited anyway, so each @Bean method and
      // registerBean call is counted once, in its own class.
      return module.classes.flatMap { psiClass ->
        semService.getSemElements(SpringStereotypeElement.PSI_MEMBER_SPRING_BEAN_JAM_KEY, psiClass) +
        LocalAnnotationModel(psiClass, module, false).localBeans.map { it.springBean }
      } + module.springXmlFiles.flatMap { file -> file.rootTag.subTags.filter { it.name == "bean" }.map(::SpringXmlBean) }
    }
}
