/*
 * Shared pieces for Spring gutter markers. SpringAnnotatorBase lets subclasses mark a class or
 * method at its UAST anchor and build merging bean-navigation icons. SpringAutowiredAnnotator
 * finds the injection points that could receive a bean of a given type. SpringDumbModeLineMarkers
 * gives annotation short names and a click handler for use while indexing runs. The rest are an
 * extension point for extra class markers, converters from bean pointers to PSI and a renderer for
 * target popups.
 */
package com.intellij.spring.gutter

import com.intellij.codeInsight.daemon.*
import com.intellij.ide.util.PsiElementListCellRenderer
import com.intellij.jam.model.common.CommonModelElement
import com.intellij.navigation.GotoRelatedItem
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.DumbModeBlockedFunctionality
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.util.NotNullLazyValue
import com.intellij.psi.*
import com.intellij.psi.util.InheritanceUtil
import com.intellij.spring.SpringApiIcons
import com.intellij.spring.SpringBundle
import com.intellij.spring.gutter.groups.SpringGutterIconBuilder
import com.intellij.spring.model.SpringBeanPointer
import com.intellij.spring.model.utils.STEREOTYPES
import com.intellij.spring.model.utils.SpringAutowireUtil
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UMethod
import javax.swing.Icon

abstract class SpringAnnotatorBase : LineMarkerProviderDescriptor() {
  /**
   * Returns null for every element, so the per-element path adds nothing; markers come only from
   * what subclasses put into the result collections.
   */
  override fun getLineMarkerInfo(element: PsiElement): LineMarkerInfo<*>? = null

  /**
   * Anchors the marker on the element behind the class's UAST anchor, rather than on the whole
   * class.
   */
  protected fun annotateClass(result: MutableCollection<in RelatedItemLineMarkerInfo<*>>, uClass: UClass) =
    annotateClass(result, uClass, uClass.uastAnchor.sourcePsi)

  /**
   * The method counterpart of the class overload, anchored the same way on the method's UAST
   * anchor element.
   */
  protected fun annotateMethod(uMethod: UMethod, result: MutableCollection<in RelatedItemLineMarkerInfo<*>>) =
    annotateMethod(uMethod, uMethod.uastAnchor.sourcePsi, result)

  protected abstract fun annotateClass(result: MutableCollection<in RelatedItemLineMarkerInfo<*>>, uClass: UClass, identifier: PsiElement)

  protected abstract fun annotateMethod(uMethod: UMethod, identifier: PsiElement, result: MutableCollection<in RelatedItemLineMarkerInfo<*>>)

  /**
   * Targets are held lazily and resolved only when the icon is clicked. Each target becomes its
   * psiElement when it is a CommonModelElement.PsiBase, and otherwise null, which navigation
   * drops. No goto provider is passed, so the marker lists no related items. The group marker lets
   * several such icons on one element merge.
   */
  protected fun addSpringJavaBeanGutterIcon(result: MutableCollection<in RelatedItemLineMarkerInfo<*>>, identifier: PsiElement,
                                            targets: NotNullLazyValue<out Collection<CommonModelElement>>, icon: Icon) {
    result += SpringGutterIconBuilder.createBuilder<CommonModelElement>(icon, { (it as? CommonModelElement.PsiBase)?.psiElement }, null)
      .setTargets(targets)
      .setEmptyPopupText(SpringBundle.message("gutter.navigate.no.matching.beans"))
      .setPopupTitle(SpringBundle.message("spring.bean.class.navigate.choose.class.title"))
      .setTooltipText(SpringBundle.message("spring.bean.class.tooltip.navigate.declaration"))
      .createSpringGroupLineMarkerInfo(identifier)
  }
}

object SpringAutowiredAnnotator {
  /**
   * Injection is recognised only by these two fully qualified names; qualifiers play no part in
   * matching.
   */
  private val INJECT = setOf("org.springframework.beans.factory.annotation.Autowired", "jakarta.inject.Inject")

  /**
   * A fixed bean type with no filter, so every matching injection point is kept.
   */
  @JvmStatic fun getNavigateToAutowiredCandidatesBuilder(psiClass: PsiClass, classType: PsiClassType) =
    getNavigateToAutowiredCandidatesBuilder(psiClass, { classType }, null)

  /** Targets the injection points that would receive a bean of the type, kept by the filter when one is given. */
  @JvmStatic fun getNavigateToAutowiredCandidatesBuilder(element: PsiElement, beanType: () -> PsiType?,
                                                         filter: ((Module) -> (PsiModifierListOwner) -> Boolean)?): SpringGutterIconBuilder<PsiElement> =
    SpringGutterIconBuilder.createBuilder(SpringApiIcons.Gutter.ShowAutowiredCandidates).setTargets(NotNullLazyValue.lazy {
      // Only class types resolve here; a primitive, an array or a null type leaves beanClass null
      // and gives no targets.
      val beanClass = (beanType() as? PsiClassType)?.resolve()
      val module = ModuleUtilCore.findModuleForPsiElement(element)
      // Without a bean class or a module the list is empty; otherwise every class of each
      // search-scope module is scanned.
      if (beanClass == null || module == null) emptyList()
      else SpringAutowireUtil.getSpringSearchScopeModule(module).flatMap { scopeModule ->
        scopeModule.classes.flatMap(::injectionPoints).filter { (owner, type) ->
          (type as? PsiClassType)?.resolve()?.let { it == beanClass || it in InheritanceUtil.getSuperClasses(beanClass) } == true &&
          filter?.invoke(scopeModule)?.invoke(owner) != false
        }.map { it.first }
      }
    })
      .setEmptyPopupText(SpringBundle.message("gutter.navigate.no.autowired.candidates"))
      .setPopupTitle(SpringBundle.message("gutter.navigate.to.autowired.candidates.title"))
      .setTooltipText(SpringBundle.message("gutter.navigate.to.autowired.candidates.title"))

  /**
   * Annotated fields pair with their own type. Annotated methods contribute each parameter with
   * the parameter as owner, so navigation lands on the parameter itself.
   */
  private fun injectionPoints(psiClass: PsiClass): List<Pair<PsiModifierListOwner, PsiType>> =
    psiClass.fields.filter(::isInjected).map { it to it.type } + psiClass.methods.filter(::isInjected).flatMap { it.parameters }.map { it to it.type }

  /**
   * An annotation that does not resolve has a null qualified name and never matches.
   */
  private fun isInjected(owner: PsiModifierListOwner) = owner.annotations.any { it.qualifiedName in INJECT }
}

object SpringDumbModeLineMarkers {
  /**
   * Keeps only the last segment of each stereotype name, so a name such as
   * org.springframework.stereotype.Service becomes Service, which can be matched against
   * annotation text without resolving it.
   */
  @JvmField val COMPONENT_ANNOTATION_SHORTNAMES = STEREOTYPES.map { it.substringAfterLast('.') }.toSet()
  @JvmField val ANNOTATION_TARGET_SHORTNAMES = setOf("Configuration", "SpringBootApplication")
  const val BEAN_ANNOTATION_SHORTNAME = "Bean"

  /**
   * The handler ignores the mouse event, which may be null, and shows the dumb-mode notice for the
   * clicked element's project under the given functionality.
   */
  @JvmStatic fun getDumbNavigationHandler(functionality: DumbModeBlockedFunctionality) = GutterIconNavigationHandler<PsiElement> { _, elt ->
    DumbService.getInstance(elt.project).showDumbModeNotificationForFunctionality(SpringBundle.message("gutter.navigate.dumb.mode"), functionality)
  }
}

/**
 * Extensions registered under EP_NAME add their own markers for a bean class, anchored on the
 * element they are given.
 */
interface BeanClassLineMarker {
  fun annotate(psiClass: PsiClass, element: PsiElement, result: MutableCollection<in LineMarkerInfo<*>>)

  companion object {
    @JvmField val EP_NAME = ExtensionPointName.create<BeanClassLineMarker>("com.intellij.spring.beanClassLineMarker")
  }
}

object NavigationGutterIconBuilderUtil {
  /**
   * Gives a pointer's PSI element when its bean is PsiBase, otherwise null; the goto provider
   * wraps that element and yields null where there is none.
   */
  @JvmField val BEAN_POINTER_CONVERTOR: (SpringBeanPointer<*>) -> PsiElement? = { (it.springBean as? CommonModelElement.PsiBase)?.psiElement }
  @JvmField val AUTOWIRED_BEAN_POINTER_GOTO_PROVIDER: (SpringBeanPointer<*>) -> GotoRelatedItem? = { BEAN_POINTER_CONVERTOR(it)?.let(::GotoRelatedItem) }
}

class SpringBeansPsiElementCellRenderer : PsiElementListCellRenderer<PsiElement>() {
  /**
   * Members show their name and other elements their full text, so Shop's field appears as plain,
   * with Components.java as its container.
   */
  override fun getElementText(element: PsiElement) = (element as? PsiMember)?.name ?: element.text

  override fun getContainerText(element: PsiElement, name: String) = element.containingFile.name
}
