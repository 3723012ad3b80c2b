// The host's part: opens a project folder, runs the plug-in's registered extensions and prints what they give.
package example

import com.intellij.codeInsight.daemon.*
import com.intellij.ide.structureView.logical.LogicalStructureView
import com.intellij.openapi.project.ProjectLoader
import com.intellij.openapi.ui.popup.location
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiJavaFile
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.toolWindow.SpringBeansView
import java.nio.file.Path

/**
 * The project folder comes from the first argument; with no arguments, args[0] throws.
 */
fun main(args: Array<String>) {
  val project = ProjectLoader.load(Path.of(args[0]))
  val files = project.modules.flatMap { it.files }.filterIsInstance<PsiJavaFile>()

  println("== Gutter markers, smart mode")
  // Merged markers are expanded into their members, so the group and each member are all printed
  // and clicked.
  val markers = files.flatMap(LineMarkersPass::collect).flatMap { listOf(it) + (it as? MergedLineMarkerInfo)?.markers.orEmpty() }
  // Markers with the Gutter.Spring icon are set aside for the next step; the compare is by
  // reference, since the icons keep identity equality.
  val (showInView, others) = markers.partition { it.icon == SpringApiIcons.Gutter.Spring }
  others.forEach(::click)

  println("== Show in the Spring beans view")
  // Throws when no marker carries the Gutter.Spring icon.
  click(showInView.first())
  val view = ToolWindowManager.getInstance(project).getToolWindow(SpringBeansView.ID)!!.content as SpringBeansView
  println("  beans: ${view.rows}\n  selected: ${view.selection}")

  println("== Gutter markers, dumb mode")
  project.isDumb = true
  // Markers are collected again in dumb mode; only the first is clicked, and the rest are just
  // printed.
  files.flatMap(LineMarkersPass::collect).forEachIndexed { index, marker -> click(marker, index == 0) }
  // Dumb mode is switched back off before the structure step.
  project.isDumb = false

  println("== Logical structure")
  project.modules.flatMap { it.classes }.forEach { LogicalStructureView.build(it)?.let { node -> print(node.render()) } }
}

@Suppress("UNCHECKED_CAST")
private fun click(marker: LineMarkerInfo<*>, click: Boolean = true) {
  // The icon prints through its toString, which for the plug-in's icons is the name given to
  // icon().
  println("${marker.element!!.location} [${marker.icon}] ${marker.lineMarkerTooltip}")
  if (click) (marker.navigationHandler as GutterIconNavigationHandler<PsiElement>).navigate(null, marker.element!!)
}
