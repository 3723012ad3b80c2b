/*
 * Collects an icon, a converter to PSI, lazy targets, popup texts and a renderer, then emits
 * either a plain related-item marker or a SpringGroupLineMarker that merges with others on the
 * same element. The tooltip is fixed when the marker is created, but clicks and goto items read
 * the builder's targets and texts at the time they run, so later setter calls still change them.
 */
package com.intellij.spring.gutter.groups

import com.intellij.codeInsight.daemon.*
import com.intellij.ide.util.PsiElementListCellRenderer
import com.intellij.navigation.GotoRelatedItem
import com.intellij.openapi.editor.markup.GutterIconRenderer
import com.intellij.openapi.ui.popup.Popups
import com.intellij.openapi.util.NotNullLazyValue
import com.intellij.psi.PsiElement
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.gutter.SpringBeansPsiElementCellRenderer
import java.util.function.Function
import java.util.function.Supplier
import javax.swing.Icon

/** A click shows the targets, converted to PSI elements: none as a hint, one by navigating to it, several in a popup. */
class SpringGutterIconBuilder<T> private constructor(private val icon: Icon, private val converter: (T) -> PsiElement?,
                                                     private val gotoProvider: ((T) -> GotoRelatedItem?)?) {
  /**
   * Defaults to no targets, so an unconfigured icon shows the empty-popup hint when clicked.
   */
  private var targets: NotNullLazyValue<out Collection<T>> = NotNullLazyValue.lazy { emptyList() }
  private var emptyPopupText = ""
  private var popupTitle: String? = null
  private var tooltipText: String? = null
  /**
   * A factory rather than an instance, so each click renders with a fresh renderer.
   */
  private var renderer: () -> PsiElementListCellRenderer<PsiElement> = ::SpringBeansPsiElementCellRenderer

  fun setTargets(targets: NotNullLazyValue<out Collection<T>>) = apply { this.targets = targets }
  /**
   * The collection is already computed; the lazy wrapper only fits it to the other overload.
   */
  fun setTargets(targets: Collection<T>) = setTargets(NotNullLazyValue.lazy { targets })
  fun setEmptyPopupText(text: String) = apply { emptyPopupText = text }
  fun setPopupTitle(title: String) = apply { popupTitle = title }
  fun setTargetRenderer(renderer: () -> PsiElementListCellRenderer<PsiElement>) = apply { this.renderer = renderer }
  fun setTooltipText(text: String) = apply { tooltipText = text }

  fun createLineMarkerInfo(element: PsiElement) = RelatedItemLineMarkerInfo(element, icon, tooltip(), { _, _ -> navigate() }, gotoItems())

  @JvmOverloads
  fun createSpringGroupLineMarkerInfo(element: PsiElement, handler: GutterIconNavigationHandler<PsiElement> = GutterIconNavigationHandler { _, _ -> navigate() }) =
    SpringGroupLineMarker(element, icon, tooltip(), handler, gotoItems())

  /**
   * No tooltip text gives a null function; otherwise the same text shows for every element.
   */
  private fun tooltip() = tooltipText?.let { Function<PsiElement, String> { _ -> it } }

  /**
   * Without a goto provider the list is empty. With one, the targets are read and converted, and
   * null items are dropped.
   */
  private fun gotoItems() = Supplier { gotoProvider?.let { targets.value.mapNotNull(it) }.orEmpty() }

  private fun navigate() {
    // Targets that convert to null are dropped before counting: three targets with only one PSI
    // element navigate straight to that element.
    val elements = targets.value.mapNotNull(converter)
    when (elements.size) {
      0 -> Popups.hint(emptyPopupText)
      1 -> Popups.navigate(elements[0])
      else -> Popups.popup(popupTitle, elements.map(renderer()::render))
    }
  }

  companion object {
    @JvmField val DEFAULT_GUTTER_ICON_ALIGNMENT = GutterIconRenderer.Alignment.LEFT

    /**
     * An identity converter for targets that are already PSI elements, with no goto items.
     */
    @JvmStatic fun createBuilder(icon: Icon) = createBuilder<PsiElement>(icon, { it }, null)

    @JvmStatic fun <T> createBuilder(icon: Icon, converter: (T) -> PsiElement?, gotoProvider: ((T) -> GotoRelatedItem?)?) =
      SpringGutterIconBuilder(icon, converter, gotoProvider)
  }
}

/**
 * Merges only with another SpringGroupLineMarker on an equal element, and shows
 * SPRING_MERGED_LINE_MARKER_ICON for the merged group.
 */
class SpringGroupLineMarker(element: PsiElement, icon: Icon, tooltip: Function<PsiElement, String>?, handler: GutterIconNavigationHandler<PsiElement>,
                            targets: Supplier<List<GotoRelatedItem>>) : RelatedItemLineMarkerInfo<PsiElement>(element, icon, tooltip, handler, targets) {
  override fun canMergeWith(info: MergeableLineMarkerInfo<*>) = info is SpringGroupLineMarker && info.element == element
  override fun getCommonIcon(infos: List<MergeableLineMarkerInfo<*>>) = SPRING_MERGED_LINE_MARKER_ICON

  companion object {
    /**
     * The top-level SpringBean icon, not Gutter.SpringBean, so a merged group prints differently
     * from a single bean marker.
     */
    @JvmField val SPRING_MERGED_LINE_MARKER_ICON: Icon = SpringApiIcons.SpringBean
  }
}
