/*
 * Checks the Spring gutter markers of the sample project: markers are collected per file through
 * LineMarkersPass, clicked by calling their navigation handlers, and judged by the last popup text
 * recorded. JUnit makes a new instance per test, so each test loads the project afresh and may
 * change dumb mode or libraries.
 */
package com.intellij.spring.gutter

import com.intellij.codeInsight.daemon.*
import com.intellij.openapi.project.ProjectLoader
import com.intellij.openapi.ui.popup.Popups
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.spring.SpringApiIcons.Gutter
import com.intellij.spring.SpringApiIcons.SpringBean
import com.intellij.spring.gutter.groups.SpringGutterIconBuilder
import com.intellij.spring.toolWindow.SpringBeansView
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.nio.file.Path

/** Registered by the test plug-in descriptor, as another plug-in would. */
class TestBeanClassLineMarker : BeanClassLineMarker {
  override fun annotate(psiClass: PsiClass, element: PsiElement, result: MutableCollection<in LineMarkerInfo<*>>) {
    result += SpringGutterIconBuilder.createBuilder(SpringBean).setTooltipText("extension").createSpringGroupLineMarkerInfo(element)
  }
}

class SpringBeanAnnotatorTest {
  private val project = ProjectLoader.load(Path.of("example/sample"))

  /**
   * The icons that follow the autowired-candidates marker on a bean class, in merged order.
   */
  private val beanMarkers = listOf(Gutter.SpringBean, Gutter.Spring, SpringBean) // the last from the extension

  private fun markers(file: String) = LineMarkersPass.collect(project.modules[0].files.single { it.name == file })
  private fun markers(file: String, name: String) = markers(file).filter { it.element!!.text == name }
  /**
   * Fails unless the name carries exactly one marker and that marker is merged; yields its parts
   * in order.
   */
  private fun merged(file: String, name: String) = (markers(file, name).single() as MergedLineMarkerInfo).markers

  /**
   * Runs the handler with no mouse event and returns the newest entry of Popups.shown, so a
   * handler that shows nothing returns an older entry, or throws when there is none.
   */
  @Suppress("UNCHECKED_CAST")
  private fun click(marker: LineMarkerInfo<*>): String {
    (marker.navigationHandler as GutterIconNavigationHandler<PsiElement>).navigate(null, marker.element!!)
    return Popups.shown.last()
  }

  @Test fun `a stereotype bean class gets autowired candidates, related declarations and Spring view markers, merged`() {
    val plain = merged("Components.java", "Plain")
    assertEquals(listOf(Gutter.ShowAutowiredCandidates) + beanMarkers, plain.map { it.icon })
    assertEquals("navigate: Components.java:24 plain", click(plain[0]))
    assertEquals("popup: Choose Bean\n    FancyPlain (Components.java)\n    AppConfig (AppConfig.java)", click(plain[1]))
    // plain[3] is the test extension's marker, merged with the built-in ones.
    assertEquals("extension", plain[3].lineMarkerTooltip)
    val configuration = merged("OtherConfig.java", "OtherConfig")
    assertEquals(beanMarkers, configuration.map { it.icon })
    assertTrue(click(configuration[0]).endsWith("@Import({OtherConfig.class, Registrar.class}) (AppConfig.java)"))
    // a Boot class gets none of the Spring markers; extensions are still asked
    assertEquals(listOf("extension"), markers("Components.java", "BootApp").map { it.lineMarkerTooltip })
  }

  @Test fun `a class that is a bean only in XML lists its bean tags, sorted`() {
    val legacy = merged("Components.java", "Legacy")
    assertEquals(beanMarkers, legacy.map { it.icon })
    // Skips the popup's title line and keeps each row's id value, so the tags must come sorted by
    // id.
    assertEquals(listOf("factory", "legacy"), click(legacy[0]).lines().drop(1).map { it.substringAfter("id=\"").substringBefore('"') })
  }

  @Test fun `external bean and XML bean methods get markers`() {
    assertEquals("navigate: Components.java:10 Plain", click(markers("OtherConfig.java", "plain").single()))
    assertEquals("Navigate to the Spring bean that names this as its init method", markers("Components.java", "init").single().lineMarkerTooltip)
    val factory = markers("Components.java", "create").single()
    assertEquals(Gutter.FactoryMethodBean, factory.icon)
    assertTrue(click(factory).startsWith("navigate: beans.xml:3 <bean id=\"factory\""))
  }

  @Test fun `a registered bean leads to the injection points that accept it, by qualifier`() {
    // One entry per registerBean marker, each compared after the file and line of its injection
    // point.
    assertEquals(listOf("@Qualifier(\"gadget\") Gadget gadget", "Widget widget"),
                 markers("Registrar.java", "registerBean").map { click(it).substringAfter("Components.java:25 ") })
  }

  @Test fun `dumb mode gives one marker per component class and per Bean method, waiting for indexing`() {
    project.isDumb = true
    // Markers sit on the annotation names, one for each component class and one for each @Bean
    // method, in file order.
    assertEquals(listOf("Configuration", "Bean", "Bean", "Configuration"), markers("AppConfig.java").map { it.element!!.text })
    assertEquals("hint: This navigation is available once indexing has finished", click(markers("Components.java", "Plain").single()))
  }

  @Test fun `show in Spring view opens the beans view and selects the beans of the class`() {
    click(merged("Components.java", "Plain")[2])
    val window = ToolWindowManager.getInstance(project).getToolWindow(SpringBeansView.ID)!!
    val view = window.content as SpringBeansView
    // The view lists the beans of every module, while the selection holds only the clicked class's
    // bean.
    assertTrue(window.isActive && "fancyPlain: demo.FancyPlain" in view.rows)
    assertEquals(listOf("plain: demo.Plain"), view.selection)
  }

  @Test fun `a project without a Spring library gets no markers`() {
    project.modules[0].libraries.clear()
    // With no libraries left, even the test extension's marker is gone, unlike the Boot class case
    // above.
    assertTrue(project.modules[0].files.all { LineMarkersPass.collect(it).isEmpty() })
  }
}
