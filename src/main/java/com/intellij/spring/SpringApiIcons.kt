/*
 * Exposes the plug-in's icons as static Java fields, a top-level set and a Gutter set. Each is
 * built by icon(), whose PlaceholderIcon returns its name from toString, so printed markers show
 * names such as Gutter.Spring. SpringGroupLineMarker uses SpringBean as its merged icon.
 */
package com.intellij.spring

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

/** The art is missing: each icon is a blank 16x16 placeholder that names itself. */
object SpringApiIcons {
  @JvmField val SpringBean = icon("SpringBean")
  @JvmField val SpringConfig = icon("SpringConfig")
  @JvmField val SpringBeanFactory = icon("SpringBeanFactory")

  /**
   * Names here are prefixed with Gutter., so Gutter.SpringBean prints differently from the
   * top-level SpringBean.
   */
  object Gutter {
    @JvmField val SpringBean = icon("Gutter.SpringBean")
    @JvmField val ShowAutowiredCandidates = icon("Gutter.ShowAutowiredCandidates")
    @JvmField val Spring = icon("Gutter.Spring")
    @JvmField val SpringBeanMethod = icon("Gutter.SpringBeanMethod")
    @JvmField val FactoryMethodBean = icon("Gutter.FactoryMethodBean")
  }
}

/**
 * Each call creates a new instance with Any's identity equals, so an icon compares equal only to
 * the field it came from.
 */
private fun icon(name: String): Icon = PlaceholderIcon(name)

private class PlaceholderIcon(private val name: String) : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth() = 16
  override fun getIconHeight() = 16
  override fun toString() = name
}
