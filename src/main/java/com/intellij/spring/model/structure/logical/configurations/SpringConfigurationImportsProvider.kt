/*
 * Builds the imports container under a Spring component node, turning each class named by the
 * component's import annotations into a child node and leaving out imports that come from Spring
 * Boot annotations. getSpringImports collects the import elements for the component's class
 * through the semantic service. The private helper then makes each imported class into a
 * configuration node when JAM knows it as a bean, or into a registrar node that lists the beans it
 * registers.
 */
package com.intellij.spring.model.structure.logical.configurations

import com.intellij.ide.presentation.Presentation
import com.intellij.ide.structureView.logical.ContainerElementsProvider
import com.intellij.jam.JamService
import com.intellij.psi.PsiClass
import com.intellij.semantic.SemService
import com.intellij.spring.impl.SpringAutoConfiguredModels
import com.intellij.spring.model.jam.stereotype.SpringImport
import com.intellij.spring.model.jam.stereotype.SpringMetaStereotypeComponent
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement
import com.intellij.spring.model.logical.OneOrManySpringBeansLogicalModel
import com.intellij.spring.model.logical.SpringBeanLogicalModel
import com.intellij.spring.model.logical.SpringBeansParentLogicalModel
import com.intellij.spring.model.structure.logical.getBeansFromRegistrar

@Presentation(provider = SpringConfigurationImportsPresentationProvider::class)
internal class SpringConfigurationImportsProvider : ContainerElementsProvider<SpringBeanLogicalModel, OneOrManySpringBeansLogicalModel> {
  override fun isApplicable(parent: SpringBeanLogicalModel): Boolean {
    val springBean = parent.springBean
    // The check is the same one getElements relies on, so getElements can cast the bean and reuse
    // the list without checking again.
    return springBean is SpringMetaStereotypeComponent && getSpringImports(springBean).isNotEmpty()
  }

  override fun getElements(parent: SpringBeanLogicalModel): List<OneOrManySpringBeansLogicalModel> {
    return getSpringImports(parent.springBean as SpringMetaStereotypeComponent)
  }
}

/**
 * The result is flattened, so an import that names two classes contributes two nodes.
 */
internal fun getSpringImports(
  springConfiguration: SpringMetaStereotypeComponent,
): List<OneOrManySpringBeansLogicalModel> {
  val psiClass = springConfiguration.psiElement
  val springImports = SemService.getSemService(psiClass.project).getSemElements(SpringImport.IMPORT_JAM_KEY, psiClass)

  return springImports
    // imports coming from Spring Boot annotations are left out
    .filter {
      val qualifiedName = it.annotation?.qualifiedName
      SpringAutoConfiguredModels.bootAnnotations.contains(qualifiedName).not()
    }
    .flatMap { springImport ->
      springImport
        .importedClasses
        .mapNotNull { importedClass ->
          getSpringImportedConfigurationLogicalModel(importedClass, springImport)
        }
    }
}

private fun getSpringImportedConfigurationLogicalModel(
  importedClass: PsiClass,
  si: SpringImport,
): OneOrManySpringBeansLogicalModel? {
  val classBean = JamService.getJamService(importedClass.project).getJamElement(
    SpringStereotypeElement.PSI_MEMBER_SPRING_BEAN_JAM_KEY,
    importedClass
  )
  if (classBean == null) {
    // not a bean itself: treat the class as a registrar of beans
    val springBeans = importedClass.getBeansFromRegistrar()
    return SpringBeansParentLogicalModel(importedClass, springBeans, isRegistrar = true)
  }
  return SpringImportedConfigurationLogicalModel(si.annotation, classBean, si)
}
