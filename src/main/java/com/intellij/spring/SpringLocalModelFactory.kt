/*
 * Hands out local annotation models for a configuration class, and declares the model interface
 * that links each model to the models it imports.
 */
package com.intellij.spring

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.spring.contexts.model.LocalAnnotationModel

class SpringLocalModelFactory {
  /**
   * Each call builds a fresh model; since it is a data class, it equals any other model built from
   * the same class, module and flag.
   */
  fun getOrCreateLocalAnnotationModel(psiClass: PsiClass, module: Module, activeProfiles: Set<String>, followImports: Boolean = true) =
    LocalAnnotationModel(psiClass, module, followImports)

  companion object {
    @JvmStatic fun getInstance() = SpringLocalModelFactory()
  }
}

interface CommonSpringModel {
  val module: Module?
  val relatedModels: List<CommonSpringModel>
}
