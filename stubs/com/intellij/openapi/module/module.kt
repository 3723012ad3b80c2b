// Stand-in for the host IDE platform: modules, as ProjectLoader makes them.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiJavaFile

class Module(val name: String, val project: Project) {
  val files = mutableListOf<PsiFile>()
  /** `groupId:artifactId` of each library. */
  val libraries = mutableListOf<String>()
  val dependencies = mutableListOf<Module>()
  /** Every class of the module's Java files, nested ones included. */
  val classes: List<PsiClass> get() = files.filterIsInstance<PsiJavaFile>().flatMap { it.classes }.flatMap(::withInner)

  private fun withInner(psiClass: PsiClass): List<PsiClass> = listOf(psiClass) + psiClass.innerClasses.flatMap(::withInner)
}

object ModuleUtil {
  /** The module of the element's file, null outside any. */
  @JvmStatic fun findModuleForPsiElement(element: PsiElement): Module? = element.containingFile.module.takeIf { element.containingFile in it.files }
}
