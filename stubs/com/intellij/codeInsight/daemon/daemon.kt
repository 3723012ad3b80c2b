// Stand-in for the host IDE platform: line markers, and the pass that collects them for a file.
package com.intellij.codeInsight.daemon

import com.intellij.navigation.GotoRelatedItem
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.ui.popup.Popups
import com.intellij.openapi.util.TextRange
import com.intellij.psi.*
import java.awt.event.MouseEvent
import java.util.function.Function
import java.util.function.Supplier
import javax.swing.Icon

fun interface GutterIconNavigationHandler<T : PsiElement> {
  fun navigate(e: MouseEvent?, elt: T)
}

interface LineMarkerProvider {
  fun getLineMarkerInfo(element: PsiElement): LineMarkerInfo<*>?
  fun collectSlowLineMarkers(elements: List<PsiElement>, result: MutableCollection<in LineMarkerInfo<*>>)
}

abstract class LineMarkerProviderDescriptor : LineMarkerProvider {
  abstract fun getId(): String
  abstract fun getName(): String
  abstract fun getIcon(): Icon
}

open class LineMarkerInfo<T : PsiElement>(element: T, range: TextRange, val icon: Icon, private val tooltipProvider: Function<in T, String>?,
                                          val navigationHandler: GutterIconNavigationHandler<T>?, alignment: GutterIconRenderer.Alignment,
                                          accessibleNameProvider: Supplier<String>) {
  private val pointer = element.createSmartPointer()
  val element get() = pointer.element
  val lineMarkerTooltip get() = element?.let { tooltipProvider?.apply(it) }
}

abstract class MergeableLineMarkerInfo<T : PsiElement>(element: T, icon: Icon, tooltipProvider: Function<in T, String>?, handler: GutterIconNavigationHandler<T>?) :
  LineMarkerInfo<T>(element, element.textRange, icon, tooltipProvider, handler, GutterIconRenderer.Alignment.LEFT, { "" }) {
  abstract fun canMergeWith(info: MergeableLineMarkerInfo<*>): Boolean
  abstract fun getCommonIcon(infos: List<MergeableLineMarkerInfo<*>>): Icon

  companion object {
    /** Markers that can merge become one marker with their common icon; a lone one passes through. */
    @JvmStatic fun merge(markers: List<MergeableLineMarkerInfo<*>>, passId: Int): List<LineMarkerInfo<*>> {
      val groups = mutableListOf<MutableList<MergeableLineMarkerInfo<*>>>()
      markers.forEach { marker -> groups.find { it[0].canMergeWith(marker) }?.add(marker) ?: groups.add(mutableListOf(marker)) }
      return groups.map { it.singleOrNull() ?: MergedLineMarkerInfo(it) }
    }
  }
}

/** A click lists the markers that it merges. */
class MergedLineMarkerInfo(val markers: List<MergeableLineMarkerInfo<*>>) :
  LineMarkerInfo<PsiElement>(markers[0].element!!, markers[0].element!!.textRange, markers[0].getCommonIcon(markers),
                             { markers.joinToString("; ") { it.lineMarkerTooltip.orEmpty() } },
                             { _, _ -> Popups.popup(null, markers.map { "${it.icon} ${it.lineMarkerTooltip}" }) }, GutterIconRenderer.Alignment.LEFT, { "" })

open class RelatedItemLineMarkerInfo<T : PsiElement>(element: T, icon: Icon, tooltipProvider: Function<in T, String>?,
                                                     handler: GutterIconNavigationHandler<T>?, val gotoRelatedItems: Supplier<List<GotoRelatedItem>>) :
  MergeableLineMarkerInfo<T>(element, icon, tooltipProvider, handler) {
  override fun canMergeWith(info: MergeableLineMarkerInfo<*>) = info is RelatedItemLineMarkerInfo<*> && info.icon == icon
  override fun getCommonIcon(infos: List<MergeableLineMarkerInfo<*>>) = icon
}

object LineMarkersPass {
  private val providers = ExtensionPointName.create<LineMarkerProvider>("com.intellij.codeInsight.lineMarkerProvider")

  /**
   * Here only collectSlowLineMarkers is called and nothing is merged; the platform's pass also
   * calls getLineMarkerInfo for each element and merges mergeable markers.
   */
  fun collect(file: PsiFile) = mutableListOf<LineMarkerInfo<*>>().also { result -> providers.getExtensionList().forEach { it.collectSlowLineMarkers(file.elements, result) } }
}
