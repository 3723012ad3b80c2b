/*
 * Supplies the Spring config icon and the file name for an imported XML resource node; the name is
 * null once the node's file no longer resolves.
 */
package com.intellij.spring.model.structure.logical.configurations

import com.intellij.ide.presentation.PresentationProvider
import com.intellij.spring.SpringApiIcons
import javax.swing.Icon

class SpringConfigurationImportResourceLogicalModelPresentationProvider : PresentationProvider<SpringConfigurationImportResourceLogicalModel>() {
  override fun getIcon(t: SpringConfigurationImportResourceLogicalModel): Icon = SpringApiIcons.SpringConfig

  override fun getName(t: SpringConfigurationImportResourceLogicalModel): String? = t.xmlFile?.name
}
