// Stand-in for the host IDE platform: XML PSI, built by ProjectLoader from a project's .xml files.
package com.intellij.psi.xml

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class XmlFile(project: Project, virtualFile: VirtualFile, text: String) : PsiFile(project, virtualFile, text) {
  lateinit var rootTag: XmlTag
}

class XmlTag(parent: PsiElement, range: TextRange, val name: String, private val attributes: Map<String, String>) : PsiElement(parent, range) {
  val subTags = mutableListOf<XmlTag>()

  fun getAttributeValue(name: String): String? = attributes[name]
}
