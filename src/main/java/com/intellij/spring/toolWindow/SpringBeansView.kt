/*
 * Backs the Spring tool window with one text row per bean of every module, plus a selection. The
 * factory puts a SpringBeansView in the window's content. The select-in target finds that window
 * by ID, activates it and passes the view the beans resolved for the chosen class.
 */
package com.intellij.spring.toolWindow

import com.intellij.ide.SelectInContext
import com.intellij.ide.SelectInTarget
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.spring.contexts.model.SpringModel
import com.intellij.spring.java.SpringJavaClassInfo
import com.intellij.spring.model.CommonSpringBean

/** The Spring beans view: the project's beans, one row each. */
class SpringBeansView(project: Project) {
  /**
   * Built once, when the view is made, as "name: type" rows, so later bean changes do not appear.
   */
  val rows = project.modules.flatMap { SpringModel(it).allBeans }.map(::row)
  var selection = emptyList<String>()
    private set

  fun select(beans: List<CommonSpringBean>) {
    selection = beans.map(::row)
  }

  private fun row(bean: CommonSpringBean) = "${bean.beanName}: ${bean.beanType}"

  companion object {
    const val ID = "Spring"
  }
}

class SpringBeansToolWindowFactory : ToolWindowFactory {
  override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
    toolWindow.content = SpringBeansView(project)
  }
}

class SpringBeansViewSelectInTarget : SelectInTarget {
  override fun selectIn(context: SelectInContext, requestFocus: Boolean) {
    val element = context.selectorInFile as? PsiElement
    // Accepts the class itself or an element whose direct parent is the class, such as its name;
    // otherwise nothing happens.
    val psiClass = element as? PsiClass ?: element?.parent as? PsiClass ?: return
    val toolWindow = ToolWindowManager.getInstance(context.project).getToolWindow(SpringBeansView.ID) ?: return
    toolWindow.activate()
    (toolWindow.content as SpringBeansView).select(SpringJavaClassInfo.getSpringJavaClassInfo(psiClass).resolve().getBeans().map { it.springBean })
  }
}
