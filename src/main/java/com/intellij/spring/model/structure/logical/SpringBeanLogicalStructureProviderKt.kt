@file:JvmName("SpringBeanLogicalStructureProviderKt")

package com.intellij.spring.model.structure.logical

import com.intellij.openapi.module.ModuleUtil
import com.intellij.psi.PsiClass
import com.intellij.spring.SpringLocalModelFactory
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.SpringBeanBasedOnPsi

/**
 * Collects the PSI-based beans of the local annotation model built for this class.
 */
internal fun PsiClass.getBeansFromRegistrar(): List<CommonSpringBean> {
  // A class outside any module has no local model, so it yields no beans.
  val module = ModuleUtil.findModuleForPsiElement(this)
  return if (module != null) {
    val model = SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(this, module, emptySet())
    // Only PSI-based beans are kept; a missing model gives an empty list.
    model?.localBeans?.mapNotNull { it.springBean as? SpringBeanBasedOnPsi } ?: emptyList()
  }
  else emptyList()
}
