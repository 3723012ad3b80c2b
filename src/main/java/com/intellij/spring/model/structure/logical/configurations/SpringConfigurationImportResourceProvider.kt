/*
 * Fills the imported-resources container under a Spring bean node. The container applies only when
 * the bean's member is a class that imports at least one resource, and it then yields one file
 * node for each imported XML file.
 */
package com.intellij.spring.model.structure.logical.configurations

import com.intellij.ide.presentation.Presentation
import com.intellij.ide.structureView.logical.ContainerElementsProvider
import com.intellij.psi.PsiClass
import com.intellij.spring.model.jam.utils.SpringJamUtils
import com.intellij.spring.model.logical.SpringBeanLogicalModel

@Presentation(provider = SpringConfigurationImportResourcePresentationProvider::class)
internal class SpringConfigurationImportResourceProvider : ContainerElementsProvider<SpringBeanLogicalModel, SpringConfigurationImportResourceLogicalModel> {
  override fun isApplicable(parent: SpringBeanLogicalModel): Boolean {
    val psiMember = parent.psiMember
    if(psiMember is PsiClass) {
      val importedResources = SpringJamUtils.getInstance().getImportedResources(psiMember)
      return importedResources.isNotEmpty()
    }
    return false
  }

  override fun getElements(parent: SpringBeanLogicalModel): List<SpringConfigurationImportResourceLogicalModel> {
    val psiMember = parent.psiMember
    // The unchecked cast relies on isApplicable having already confirmed that the member is a
    // PsiClass.
    val importedResources = SpringJamUtils.getInstance().getImportedResources(psiMember as PsiClass)
    return importedResources.map { SpringConfigurationImportResourceLogicalModel(it) }
  }
}
