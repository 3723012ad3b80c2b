package com.intellij.spring

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

/** The art is missing: each icon is a blank 16x16 placeholder that names itself. */
object SpringApiIcons {
  @JvmField val SpringBean: Icon = PlaceholderIcon("SpringBean")
  @JvmField val SpringConfig: Icon = PlaceholderIcon("SpringConfig")
  @JvmField val SpringBeanFactory: Icon = PlaceholderIcon("SpringBeanFactory")

  object Gutter {
    @JvmField val SpringBean: Icon = PlaceholderIcon("Gutter.SpringBean")
    @JvmField val ShowAutowiredCandidates: Icon = PlaceholderIcon("Gutter.ShowAutowiredCandidates")
    @JvmField val Spring: Icon = PlaceholderIcon("Gutter.Spring")
    @JvmField val SpringBeanMethod: Icon = PlaceholderIcon("Gutter.SpringBeanMethod")
    @JvmField val FactoryMethodBean: Icon = PlaceholderIcon("Gutter.FactoryMethodBean")
  }
}

private class PlaceholderIcon(private val name: String) : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth() = 16
  override fun getIconHeight() = 16
  override fun toString() = name
}
