/*
 * Adds a Spring bean's inner classes as its children in the logical structure view. Each inner
 * class goes through the same conversion as top-level classes, and only those that yield a bean
 * model appear.
 */
package com.intellij.spring.model.structure.logical

import com.intellij.ide.structureView.logical.LogicalStructureElementsProvider
import com.intellij.psi.PsiClass
import com.intellij.spring.model.logical.OneOrManySpringBeansLogicalModel
import com.intellij.spring.model.logical.SpringBeanLogicalModel

internal class SpringBeanInnerClassesProvider :
  LogicalStructureElementsProvider<SpringBeanLogicalModel, OneOrManySpringBeansLogicalModel> {

  private val springBeanProvider = SpringBeanLogicalStructureProvider()

  override fun isApplicable(parent: SpringBeanLogicalModel): Boolean {
    // Builds the whole child list only to test whether it is empty, so this check costs as much as
    // getElements.
    return parent.isValid && getElements(parent).isNotEmpty()
  }

  override fun getElements(parent: SpringBeanLogicalModel): List<OneOrManySpringBeansLogicalModel> {
    // Only a bean backed by a class can have inner classes, so any other member type gives no
    // children.
    val parentClass = parent.psiMember as? PsiClass ?: return emptyList()
    return parentClass.innerClasses.mapNotNull(springBeanProvider::convert)
  }
}
