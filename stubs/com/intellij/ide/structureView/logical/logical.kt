// Stand-in for the host IDE platform: the logical-structure API and its view, built from the registered providers.
package com.intellij.ide.structureView.logical

import com.intellij.ide.presentation.*
import com.intellij.ide.structureView.logical.impl.mappers.LogicalModelMapper
import com.intellij.ide.structureView.logical.model.LogicalPsiDescription
import com.intellij.lang.java.logical.PsiClassLogicalElementProvider
import com.intellij.openapi.extensions.*
import com.intellij.psi.*
import java.lang.reflect.ParameterizedType
import javax.swing.Icon

interface LogicalStructureElementsProvider<P, C> {
  fun isApplicable(parent: P): Boolean = true
  fun getElements(parent: P): List<C>
}

/** Its elements are shown under one container node, presented by the provider's own `@Presentation`. */
interface ContainerElementsProvider<P, C> : LogicalStructureElementsProvider<P, C>

class LogicalStructureNode(val value: Any, val name: String, val icon: Icon?, val type: String?, val attributes: Map<String, Any>,
                           val children: List<LogicalStructureNode>) {
  fun render(indent: String = ""): String = buildString {
    append(indent).append(name)
    icon?.let { append(" [").append(it).append(']') }
    type?.takeIf { it.isNotEmpty() }?.let { append(" (").append(it).append(')') }
    if (attributes.isNotEmpty()) append(' ').append(attributes)
    append('\n')
    children.forEach { append(it.render("$indent  ")) }
  }
}

object LogicalStructureView {
  private val classProviders = ExtensionPointName.create<PsiClassLogicalElementProvider<*>>("com.intellij.logicalStructureClassProvider")
  private val elementProviders = ExtensionPointName.create<LogicalStructureElementsProvider<Any, Any>>("com.intellij.logicalStructureElementsProvider")

  /** The root comes from the first registered class provider that converts the class; null when none does. */
  fun build(psiClass: PsiClass): LogicalStructureNode? =
    classProviders.getExtensionList().firstNotNullOfOrNull { it.convert(psiClass) }?.let { node(it, emptyList()) }

  /** The first node, depth first, whose model maps the element and, for a target, targets that very element. */
  fun select(node: LogicalStructureNode, element: PsiElement): LogicalStructureNode? =
    node.takeIf { (it.value as? LogicalModelMapper)?.getSuitableElement(element) != null && (it.value !is PsiTarget || navigate(it) == element) }
    ?: node.children.firstNotNullOfOrNull { select(it, element) }

  fun navigate(node: LogicalStructureNode): PsiElement? = (node.value as? PsiTarget)?.takeIf { it.isValid() }?.getNavigationElement()

  private fun node(model: Any, path: List<Any>): LogicalStructureNode {
    // a model already on the path (imports can form a cycle) is not expanded again
    val children = if (model in path) emptyList()
    else elementProviders.getExtensionList().filter { parentType(it).isInstance(model) && it.isApplicable(model) }.flatMap { provider ->
      val elements = provider.getElements(model).map { node(it!!, path + model) }
      if (provider is ContainerElementsProvider<*, *>) listOf(present(provider, elements)) else elements
    }
    return present(model, children)
  }

  private fun parentType(provider: Any) = (provider.javaClass.genericInterfaces.first() as ParameterizedType).actualTypeArguments[0] as Class<*>

  @Suppress("UNCHECKED_CAST")
  private fun present(value: Any, children: List<LogicalStructureNode>): LogicalStructureNode {
    val provider = value.javaClass.getAnnotation(Presentation::class.java)?.let { newInstance(it.provider.java) as PresentationProvider<Any> }
    val description = value as? LogicalPsiDescription
    return LogicalStructureNode(value, provider?.getName(value) ?: value.toString(), provider?.getIcon(value),
                                description?.type() ?: provider?.getTypeName(value), description?.attributes().orEmpty(), children)
  }
}
