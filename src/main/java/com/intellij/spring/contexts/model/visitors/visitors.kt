/*
 * Pairs a bean processor with a function that applies it to one model.
 * visitRecursionAwareRelatedModels walks a model and its related models depth first, stops as soon
 * as any visit returns false, and returns whether the walk ran to the end.
 */
package com.intellij.spring.contexts.model.visitors

import com.intellij.spring.CommonSpringModel

class CommonSpringModelVisitorContext<T> private constructor(private val processor: (T) -> Boolean,
                                                            private val visitor: (CommonSpringModel, (T) -> Boolean) -> Boolean) {
  /**
   * Hands the stored processor to the stored visitor for this one model only; recursion belongs to
   * SpringModelVisitors.
   */
  fun visit(model: CommonSpringModel) = visitor(model, processor)

  companion object {
    @JvmStatic fun <T> context(processor: (T) -> Boolean, visitor: (CommonSpringModel, (T) -> Boolean) -> Boolean) =
      CommonSpringModelVisitorContext(processor, visitor)
  }
}

object SpringModelVisitors {
  @JvmStatic fun visitRecursionAwareRelatedModels(model: CommonSpringModel, context: CommonSpringModelVisitorContext<*>): Boolean {
    val visited = HashSet<CommonSpringModel>()
    // A model already in the set counts as success and is not entered again. Otherwise it is
    // visited, then its related models, and && with all() stops at the first false. For AppConfig,
    // OtherConfig and then AppConfig again, the second add fails, so the cycle ends.
    fun visit(current: CommonSpringModel): Boolean = !visited.add(current) || context.visit(current) && current.relatedModels.all(::visit)
    return visit(model)
  }
}
