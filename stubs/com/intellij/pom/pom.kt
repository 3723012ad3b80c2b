// Stand-in for the host IDE platform.
package com.intellij.pom

interface PomTarget {
  fun isValid(): Boolean
}

interface PomTargetPsiElement {
  fun getTarget(): PomTarget
}
