// Stand-in for the host IDE platform: "select in" targets, and the tool windows they open.
package com.intellij.ide

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.psi.*

interface SelectInContext {
  val project: Project
  val selectorInFile: Any?
}

class SmartSelectInContext(file: PsiFile, element: PsiElement) : SelectInContext {
  override val project = file.project
  override val selectorInFile = element
}

interface SelectInTarget {
  fun selectIn(context: SelectInContext, requestFocus: Boolean)
}

class SelectInManager {
  fun getTargetList() = ExtensionPointName.create<SelectInTarget>("com.intellij.selectInTarget").getExtensionList()

  companion object {
    // A new manager on every call; the platform keeps one per project.
    @JvmStatic fun getInstance(project: Project) = SelectInManager()
  }
}
