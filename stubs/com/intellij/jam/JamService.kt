// Stand-in for the host IDE platform.
package com.intellij.jam

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.semantic.*

class JamService(private val project: Project) {
  fun <T> getJamElement(key: SemKey<T>, psi: PsiElement): T? = SemService.getSemService(project).getSemElement(key, psi)

  companion object {
    // A new JamService on each call in this stub, unlike the platform, which returns the project's
    // service.
    @JvmStatic fun getJamService(project: Project) = JamService(project)
  }
}
