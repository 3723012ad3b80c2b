/*
 * Gives container providers a fixed label and the bean-factory icon. The provider argument is
 * never read, so every container, and a null one, is shown the same way, with an empty type name.
 */
package com.intellij.spring.model.structure.logical

import com.intellij.ide.presentation.PresentationProvider
import com.intellij.ide.structureView.logical.ContainerElementsProvider
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.SpringBundle
import javax.swing.Icon

internal class SpringFactoryBeansPresentationProvider : PresentationProvider<ContainerElementsProvider<*, *>>() {
  override fun getName(t: ContainerElementsProvider<*, *>?): String = SpringBundle.message("spring.beans")
  override fun getIcon(t: ContainerElementsProvider<*, *>?): Icon = SpringApiIcons.SpringBeanFactory
  override fun getTypeName(t: ContainerElementsProvider<*, *>?): String = ""
}
