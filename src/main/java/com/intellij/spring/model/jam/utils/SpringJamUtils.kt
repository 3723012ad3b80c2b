package com.intellij.spring.model.jam.utils

import com.intellij.openapi.module.ModuleUtil
import com.intellij.psi.PsiClass
import com.intellij.psi.xml.XmlFile

class SpringJamUtils {
  /** The module's XML files that the class's `@ImportResource` names; a location that names no file is skipped. */
  fun getImportedResources(psiClass: PsiClass): List<XmlFile> {
    val module = ModuleUtil.findModuleForPsiElement(psiClass) ?: return emptyList()
    val annotation = psiClass.findAnnotation("org.springframework.context.annotation.ImportResource") ?: return emptyList()
    return (annotation.values("value") + annotation.values("locations")).filterIsInstance<String>().mapNotNull { location ->
      val path = "/" + location.removePrefix("classpath:").removePrefix("/")
      module.files.filterIsInstance<XmlFile>().find { it.virtualFile.path.endsWith(path) }
    }
  }

  companion object {
    @JvmStatic fun getInstance() = SpringJamUtils()
  }
}
