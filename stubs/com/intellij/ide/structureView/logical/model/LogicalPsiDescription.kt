// Stand-in for the host IDE platform.
package com.intellij.ide.structureView.logical.model

interface LogicalPsiDescription {
  fun attributes(): Map<String, Any>
  fun type(): String
}
