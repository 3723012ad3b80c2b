/*
 * Checks the logical structure trees of sample-project classes. root() converts a class through
 * the registered class providers and expands it through the element providers. render() prints
 * name, icon, type and attributes, two spaces deeper per level. Each test loads its own project.
 */
package com.intellij.spring.model.structure.logical

import com.intellij.ide.structureView.logical.LogicalStructureView
import com.intellij.openapi.project.ProjectLoader
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiTarget
import com.intellij.psi.xml.XmlFile
import com.intellij.spring.model.utils.SpringCommonUtils
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.nio.file.Path

class SpringLogicalStructureTest {
  private val project = ProjectLoader.load(Path.of("example/sample"))

  private fun psiClass(name: String) = JavaPsiFacade.getInstance(project).findClass("demo.$name")!!
  private fun root(name: String) = LogicalStructureView.build(psiClass(name))

  @Test fun `a class becomes a bean node, a parent node, a registry parent or nothing`() {
    // a bean node is named after the bean, a parent after the class; the mapper is dropped beside its implementation
    assertEquals(listOf("deep", "Plain", "Engine", "CarMapper", "Registrar", null),
                 listOf("Deep", "Plain", "Engine", "CarMapper", "Registrar", "Pojo").map { root(it)?.name })
    // Dumb mode leaves even a bean class without a root.
    project.isDumb = true
    assertNull(root("Deep"))
  }

  @Test fun `inner bean classes stand under their class`() {
    assertEquals("inner", root("AppConfig")!!.children[0].name)
  }

  @Test fun `a registry parent holds the beans container`() {
    assertEquals("Registrar\n  Spring Beans [SpringBeanFactory]\n    gadget\n    widget\n", root("Registrar")!!.render())
  }

  @Test fun `imports open further, leave Boot imports out and stop at a cycle`() {
    val imports = root("AppConfig")!!.children[1]
    assertEquals("Imported Configurations [SpringConfig]", imports.render().lines()[0])
    assertEquals(listOf("otherConfig", "Registrar", "thingConfig"), imports.children.map { it.name })
    // The imported Registrar is a registry parent, so its only child is the beans container.
    assertEquals("Spring Beans", imports.children[1].children.single().name)
    // otherConfig's only child is its imports container, which holds AppConfig again; the second
    // otherConfig under that opens no further, which ends the cycle.
    val appConfigAgain = imports.children[0].children.single().children.single()
    assertTrue(appConfigAgain.children[1].children[0].children.isEmpty())
  }

  @Test fun `imported XML resources are nodes that navigate to the file until it is deleted`() {
    val root = root("AppConfig")!!
    // children[2] is the imported resources container, with one node for beans.xml.
    val node = root.children[2].children.single()
    assertEquals("Imported Resources", root.children[2].name)
    assertEquals("beans.xml [SpringConfig] (spring.xml file)", node.render().substringBefore(" {"))
    assertTrue((node.attributes["file-path"] as String).endsWith("/src/main/resources/beans.xml"))
    val xmlFile = LogicalStructureView.navigate(node) as XmlFile
    // Selecting the XML file in the tree leads back to this node's value.
    assertEquals(node.value, LogicalStructureView.select(root, xmlFile)!!.value)
    xmlFile.delete()
    assertFalse((node.value as PsiTarget).isValid())
    assertNull(LogicalStructureView.navigate(node))
  }

  @Test fun `a Bean method is named by its first name, the others are aliases, else by the method`() {
    // Engine's beans come from its Bean methods: the second lists spare first, so reserve becomes
    // its alias.
    val beans = SpringCommonUtils.getSpringBeans(psiClass("Engine"))
    assertEquals(listOf("engine", "spare"), beans.map { it.beanName })
    assertArrayEquals(arrayOf("reserve"), beans[1].aliases)
  }
}
