// Stand-in for the host IDE platform.
package com.intellij.ide.presentation

import kotlin.reflect.KClass

@Target(AnnotationTarget.CLASS)
annotation class Presentation(val provider: KClass<out PresentationProvider<*>>)
