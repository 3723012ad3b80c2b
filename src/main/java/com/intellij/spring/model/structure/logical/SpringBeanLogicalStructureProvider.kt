/*
 * Turns a PsiClass into a logical-structure node for the Spring beans it defines, or null when it
 * defines none. Beans come first from the regular bean lookup, which drops MapStruct mappers when
 * other beans exist. If that lookup finds nothing, the class's local annotation model supplies
 * registrar beans, and that parent node is flagged as a registry. A lone bean whose type is the
 * class itself becomes a single-bean node, and any other non-empty set becomes a parent node.
 */
package com.intellij.spring.model.structure.logical

import com.intellij.lang.java.logical.PsiClassLogicalElementProvider
import com.intellij.openapi.module.ModuleUtil
import com.intellij.openapi.project.DumbService
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiClassType
import com.intellij.spring.SpringLocalModelFactory
import com.intellij.spring.model.CommonSpringBean
import com.intellij.spring.model.SpringBeanBasedOnPsi
import com.intellij.spring.model.extensions.mapStruct.SpringMapStructMapper
import com.intellij.spring.model.logical.OneOrManySpringBeansLogicalModel
import com.intellij.spring.model.logical.SpringBeanLogicalModel
import com.intellij.spring.model.logical.SpringBeansParentLogicalModel
import com.intellij.spring.model.utils.SpringCommonUtils

internal class SpringBeanLogicalStructureProvider : PsiClassLogicalElementProvider<OneOrManySpringBeansLogicalModel>() {

  override fun convert(p: PsiClass): OneOrManySpringBeansLogicalModel? {
    // Bean lookup is skipped entirely in dumb mode, so during indexing no class gets a node.
    if (DumbService.isDumb(p.project)) return null
    val springBeans = p.getUniqSpringBeans()
    return if (springBeans.isEmpty()) {
      val beansFromRegistrar = p.getBeansFromRegistrar()
      if (beansFromRegistrar.isEmpty()) null
      else SpringBeansParentLogicalModel(p, beansFromRegistrar, true)
    }
    else if (springBeans.size == 1 && springBeans.first().isDefinedByClass(p)) {
      SpringBeanLogicalModel(p, springBeans.first())
    }
    else {
      SpringBeansParentLogicalModel(p, springBeans)
    }
  }

  /**
   * Only qualified names are compared, so a bean type that is not a class type or does not resolve
   * counts as not defined by the class.
   */
  private fun CommonSpringBean.isDefinedByClass(p: PsiClass): Boolean = isValid &&
                                                                        (beanType as? PsiClassType)?.resolve()?.qualifiedName == p.qualifiedName

  // MapStruct mappers are dropped unless they are the only beans
  private fun PsiClass.getUniqSpringBeans(): List<CommonSpringBean> {
    val result = SpringCommonUtils.getSpringBeans(this)
    if (result.size < 2) return result
    val count = result.count { it is SpringMapStructMapper }
    // Example: for a mapper and a service bean, the count is 1 and 1 < 2, so only the service bean
    // is kept; for two mappers, both are kept.
    if (count < result.size) return result.filter { it !is SpringMapStructMapper }
    return result
  }
}

/**
 * Collects the PSI-based beans of the local annotation model built for this class.
 */
internal fun PsiClass.getBeansFromRegistrar(): List<CommonSpringBean> {
  // Without a module no local model is built, so the result is empty.
  val module = ModuleUtil.findModuleForPsiElement(this)
  return if (module != null) {
    val model = SpringLocalModelFactory.getInstance().getOrCreateLocalAnnotationModel(this, module, emptySet())
    // Local beans that are not SpringBeanBasedOnPsi are dropped.
    model?.localBeans?.mapNotNull { it.springBean as? SpringBeanBasedOnPsi } ?: emptyList()
  }
  else emptyList()
}
