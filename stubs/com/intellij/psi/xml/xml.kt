// Stand-in for the host IDE platform: XML PSI, built from the JDK's parse of a file.
package com.intellij.psi.xml

import com.intellij.openapi.extensions.children
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.*
import org.w3c.dom.Element
import org.xml.sax.InputSource
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory

class XmlFile(project: Project, virtualFile: VirtualFile, text: String) : PsiFile(project, virtualFile, text) {
  private var cursor = 0
  val rootTag = XmlTag(this, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(text))).documentElement)

  /** The range of the next start tag of that name, in document order. */
  internal fun nextStartTag(name: String) = text.indexOf("<$name", cursor).let { TextRange(it, text.indexOf('>', it) + 1) }.also { cursor = it.endOffset }
}

/**
 * The range is that of the next "<name" text after the previous tag, not a range from the parse as
 * in the platform.
 */
class XmlTag(parent: PsiElement, element: Element) : PsiElement(parent, (parent.containingFile as XmlFile).nextStartTag(element.tagName)) {
  val name: String = element.tagName
  private val attributes = (0 until element.attributes.length).map(element.attributes::item).associate { it.nodeName to it.nodeValue }
  val subTags = element.children().map { XmlTag(this, it) }

  fun getAttributeValue(name: String) = attributes[name]
}
