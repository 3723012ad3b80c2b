package com.intellij.spring.model.structure.logical.configurations

import com.intellij.ide.presentation.Presentation
import com.intellij.ide.structureView.logical.ContainerElementsProvider
import com.intellij.spring.model.jam.stereotype.SpringMetaStereotypeComponent
import com.intellij.spring.model.logical.OneOrManySpringBeansLogicalModel
import com.intellij.spring.model.logical.SpringBeanLogicalModel

@Presentation(provider = SpringConfigurationImportsPresentationProvider::class)
internal class SpringConfigurationImportsProvider : ContainerElementsProvider<SpringBeanLogicalModel, OneOrManySpringBeansLogicalModel> {
  /**
   * The check builds the full import list, so the cost is paid twice together with getElements.
   */
  override fun isApplicable(parent: SpringBeanLogicalModel): Boolean {
    val springBean = parent.springBean
    return springBean is SpringMetaStereotypeComponent && getSpringImports(springBean).isNotEmpty()
  }

  override fun getElements(parent: SpringBeanLogicalModel): List<OneOrManySpringBeansLogicalModel> {
    // The cast relies on isApplicable having run first for this parent.
    return getSpringImports(parent.springBean as SpringMetaStereotypeComponent)
  }
}
