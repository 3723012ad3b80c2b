package com.intellij.spring.impl

object SpringAutoConfiguredModels {
  /** The Spring Boot annotations that bring in auto-configuration. */
  @JvmField val bootAnnotations: Set<String> = setOf("org.springframework.boot.autoconfigure.SpringBootApplication",
                                                     "org.springframework.boot.autoconfigure.EnableAutoConfiguration",
                                                     "org.springframework.boot.autoconfigure.ImportAutoConfiguration")
}
