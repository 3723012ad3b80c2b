package com.intellij.spring

import com.intellij.openapi.module.Module
import com.intellij.psi.PsiClass
import com.intellij.spring.contexts.model.LocalAnnotationModel

class SpringLocalModelFactory {
  /** [followImports] says whether the model's related models are those of the classes that the class imports. */
  fun getOrCreateLocalAnnotationModel(psiClass: PsiClass, module: Module, activeProfiles: Set<String>, followImports: Boolean = true) =
    LocalAnnotationModel(psiClass, module, followImports)

  companion object {
    @JvmStatic fun getInstance() = SpringLocalModelFactory()
  }
}
