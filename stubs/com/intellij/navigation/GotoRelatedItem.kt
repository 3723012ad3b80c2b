// Stand-in for the host IDE platform.
package com.intellij.navigation

import com.intellij.psi.PsiElement

class GotoRelatedItem(val element: PsiElement)
