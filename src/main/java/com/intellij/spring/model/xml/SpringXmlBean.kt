/*
 * Reads Spring beans straight from XML tag attributes and finds a module's Spring XML files by
 * their beans root tag.
 */
package com.intellij.spring.model.xml

import com.intellij.jam.model.common.CommonModelElement
import com.intellij.openapi.module.Module
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiType
import com.intellij.psi.xml.XmlFile
import com.intellij.psi.xml.XmlTag
import com.intellij.spring.model.CommonSpringBean

/** A `<bean>` tag of a Spring XML file: `id` and `name` give the name and then the aliases, `class` the type. */
class SpringXmlBean(override val psiElement: XmlTag) : CommonSpringBean, CommonModelElement.PsiBase {
  /**
   * Rebuilt on each read: id first when present, then name split on commas, semicolons and spaces
   * with blanks dropped; id="a" name="b, c" gives a, b, c, so the bean name is a and the aliases
   * are b and c.
   */
  private val names: List<String>
    get() = listOfNotNull(psiElement.getAttributeValue("id")) +
            psiElement.getAttributeValue("name")?.split(',', ';', ' ').orEmpty().filter { it.isNotBlank() }
  override val beanName: String? get() = names.firstOrNull()
  override val aliases: Array<String> get() = names.drop(1).toTypedArray()
  override val beanType: PsiType?
    get() = psiElement.getAttributeValue("class")?.let { name ->
      val facade = JavaPsiFacade.getInstance(psiElement.project)
      // Null when no class of that qualified name is found.
      facade.findClass(name)?.let(facade.elementFactory::createType)
    }
}

internal val Module.springXmlFiles: List<XmlFile> get() = files.filterIsInstance<XmlFile>().filter { it.rootTag.name == "beans" }
