/*
 * Lists each bean of a registry parent node as a single-bean child with no PsiClass of its own.
 * Parents that are not registries get no children here, and the annotation takes the container's
 * name and icon from the presentation provider.
 */
package com.intellij.spring.model.structure.logical

import com.intellij.ide.presentation.Presentation
import com.intellij.ide.structureView.logical.ContainerElementsProvider
import com.intellij.spring.model.logical.SpringBeanLogicalModel
import com.intellij.spring.model.logical.SpringBeansParentLogicalModel

@Presentation(provider = SpringFactoryBeansPresentationProvider::class)
private class SpringBeanRegistryProvider : ContainerElementsProvider<SpringBeansParentLogicalModel, SpringBeanLogicalModel> {
  override fun isApplicable(parent: SpringBeansParentLogicalModel): Boolean {
    return parent.isRegistry
  }

  override fun getElements(parent: SpringBeansParentLogicalModel): List<SpringBeanLogicalModel> {
    return parent.springBeans.map { bean -> SpringBeanLogicalModel(null, bean) }
  }
}
