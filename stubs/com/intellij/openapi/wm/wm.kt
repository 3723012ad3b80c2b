// Stand-in for the host IDE platform: tool windows, created from their registered factories.
package com.intellij.openapi.wm

import com.intellij.openapi.extensions.PluginDescriptors
import com.intellij.openapi.project.Project
import java.util.WeakHashMap

interface ToolWindowFactory {
  fun createToolWindowContent(project: Project, toolWindow: ToolWindow)
}

class ToolWindow(val id: String) {
  var content: Any? = null
  var isActive = false

  fun activate() {
    isActive = true
  }
}

class ToolWindowManager(private val project: Project) {
  private val windows = HashMap<String, ToolWindow>()

  /**
   * Builds content on first lookup; IntelliJ creates it when the window is first shown.
   */
  fun getToolWindow(id: String) = windows[id] ?: PluginDescriptors.extensions("com.intellij.toolWindow").find { it.attributes["id"] == id }?.let {
    ToolWindow(id).also { window -> (it.instance as ToolWindowFactory).createToolWindowContent(project, window); windows[id] = window }
  }

  companion object {
    private val managers = WeakHashMap<Project, ToolWindowManager>()

    @JvmStatic fun getInstance(project: Project): ToolWindowManager = managers.getOrPut(project) { ToolWindowManager(project) }
  }
}
