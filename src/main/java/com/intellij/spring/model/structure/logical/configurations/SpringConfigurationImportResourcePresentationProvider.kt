/*
 * Presents the container node that groups a configuration's imported XML resources, using a fixed
 * localized label and the Spring config icon whatever configuration the node belongs to.
 */
package com.intellij.spring.model.structure.logical.configurations

import com.intellij.ide.presentation.PresentationProvider
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.SpringBundle
import javax.swing.Icon

internal class SpringConfigurationImportResourcePresentationProvider : PresentationProvider<SpringConfigurationImportResourceProvider>() {
  override fun getName(t: SpringConfigurationImportResourceProvider): String {
    return SpringBundle.message("logical.spring.configuration.import.resources")
  }

  override fun getIcon(t: SpringConfigurationImportResourceProvider): Icon = SpringApiIcons.SpringConfig
}
