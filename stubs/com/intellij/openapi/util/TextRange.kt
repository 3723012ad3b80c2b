// Stand-in for the host IDE platform.
package com.intellij.openapi.util

data class TextRange(val startOffset: Int, val endOffset: Int)
