// Stand-in for the host IDE platform: modules, as ProjectLoader makes them.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.psi.*

class Module(val name: String, val project: Project) {
  val files = mutableListOf<PsiFile>()
  val libraries = mutableListOf<String>()
  val dependencies = mutableListOf<Module>()
  val classes: List<PsiClass> get() = files.filterIsInstance<PsiJavaFile>().flatMap { it.classes }.flatMap(::withInner)

  private fun withInner(psiClass: PsiClass): List<PsiClass> = listOf(psiClass) + psiClass.innerClasses.flatMap(::withInner)
}

typealias ModuleUtil = ModuleUtilCore

object ModuleUtilCore {
  /**
   * Answered from the file's stored module here, not the platform's file index.
   */
  @JvmStatic fun findModuleForPsiElement(element: PsiElement): Module? = element.containingFile.module.takeIf { element.containingFile in it.files }
}
