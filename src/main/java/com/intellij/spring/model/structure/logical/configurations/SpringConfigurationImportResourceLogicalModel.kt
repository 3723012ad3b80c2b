/*
 * Represents one Spring XML configuration file as a node of the logical structure view, and keeps
 * that file only through a smart pointer. Equality, hashing, validity, navigation and the
 * file-path attribute all resolve the file through that pointer each time they are called.
 */
package com.intellij.spring.model.structure.logical.configurations

import com.intellij.ide.presentation.Presentation
import com.intellij.ide.structureView.logical.impl.mappers.LogicalModelMapper
import com.intellij.ide.structureView.logical.model.LogicalPsiDescription
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiTarget
import com.intellij.psi.createSmartPointer
import com.intellij.psi.xml.XmlFile

@Presentation(provider = SpringConfigurationImportResourceLogicalModelPresentationProvider::class)
class SpringConfigurationImportResourceLogicalModel(file: XmlFile) : PsiTarget, LogicalPsiDescription, LogicalModelMapper {
  private val pointer = file.createSmartPointer()
  val xmlFile: XmlFile? get() = pointer.element

  override fun getSuitableElement(psiElement: PsiElement): PsiElement? {
    // Any XmlFile counts as a match, not only the one this node wraps.
    if (psiElement is XmlFile) {
      return psiElement
    }
    return null
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as SpringConfigurationImportResourceLogicalModel

    // Nodes are equal when their pointers resolve to the same file, so two nodes whose files no
    // longer resolve also compare equal.
    return xmlFile == other.xmlFile
  }

  override fun hashCode(): Int {
    return xmlFile?.hashCode() ?: 0
  }

  override fun getNavigationElement(): PsiElement = xmlFile!!

  override fun isValid(): Boolean = xmlFile?.isValid ?: false

  override fun attributes(): HashMap<String, Any> {
    val attrs: HashMap<String, Any> = HashMap()
    xmlFile?.virtualFile?.let {
      attrs["file-path"] = it.path
    }
    return attrs
  }

  override fun type(): String = "spring.xml file"
}
