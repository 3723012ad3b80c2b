/*
 * Presents every SpringConfigurationImportsProvider alike: the node name is the bundle message for
 * logical configuration imports and the icon is SpringConfig, while the type name is inherited
 * from the base class.
 */
package com.intellij.spring.model.structure.logical.configurations

import com.intellij.ide.presentation.PresentationProvider
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.SpringBundle
import javax.swing.Icon

internal class SpringConfigurationImportsPresentationProvider : PresentationProvider<SpringConfigurationImportsProvider>() {
  override fun getName(t: SpringConfigurationImportsProvider): String = SpringBundle.message("logical.spring.configuration.imports")

  override fun getIcon(t: SpringConfigurationImportsProvider): Icon = SpringApiIcons.SpringConfig
}
