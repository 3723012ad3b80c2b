// Stand-in for the host IDE platform.
package com.intellij.openapi.project

import com.intellij.openapi.module.Module

class Project(val name: String) {
  val modules = mutableListOf<Module>()
  /** Set by the host while indexes are being built. */
  var isDumb = false
}

object DumbService {
  @JvmStatic fun isDumb(project: Project) = project.isDumb
}
