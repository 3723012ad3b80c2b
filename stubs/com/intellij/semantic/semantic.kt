// Stand-in for the host IDE platform: semantic elements, cached per PSI element.
package com.intellij.semantic

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import java.util.WeakHashMap

class SemKey<T>(val compute: (PsiElement) -> List<T>)

class SemService {
  /**
   * Never cleared, unlike IntelliJ's SemService, which drops entries when PSI changes.
   */
  private val cache = HashMap<Pair<SemKey<*>, PsiElement>, List<*>>()

  @Suppress("UNCHECKED_CAST")
  fun <T> getSemElements(key: SemKey<T>, psi: PsiElement) = cache.getOrPut(key to psi) { key.compute(psi) } as List<T>

  fun <T> getSemElement(key: SemKey<T>, psi: PsiElement) = getSemElements(key, psi).firstOrNull()

  companion object {
    private val services = WeakHashMap<Project, SemService>()

    @JvmStatic fun getSemService(project: Project): SemService = services.getOrPut(project, ::SemService)
  }
}
