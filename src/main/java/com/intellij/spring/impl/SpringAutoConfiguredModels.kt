/*
 * Holds, as a static Java field, the qualified names of three Spring Boot annotations; BootApp and
 * AppConfig carry the first two.
 */
package com.intellij.spring.impl

object SpringAutoConfiguredModels {
  @JvmField val bootAnnotations: Set<String> = setOf("org.springframework.boot.autoconfigure.SpringBootApplication",
                                                     "org.springframework.boot.autoconfigure.EnableAutoConfiguration",
                                                     "org.springframework.boot.autoconfigure.ImportAutoConfiguration")
}
