// Stand-in for the host IDE platform.
package com.intellij.openapi.project

import com.intellij.openapi.module.Module
import com.intellij.openapi.ui.popup.Popups

class Project(val name: String) {
  val modules = mutableListOf<Module>()
  var isDumb = false // set by the host while indexes are being built
}

object DumbService {
  @JvmStatic fun isDumb(project: Project) = project.isDumb

  @JvmStatic fun getInstance(project: Project) = this

  /**
   * The functionality argument is ignored and only a hint is recorded; the platform shows a
   * dumb-mode notification.
   */
  fun showDumbModeNotificationForFunctionality(message: String, functionality: DumbModeBlockedFunctionality) = Popups.hint(message)
}

interface DumbAware

enum class DumbModeBlockedFunctionality { GotoInjectionPoints, GotoBeanDeclarations }

class IndexNotReadyException : RuntimeException()
