// Stand-in for the host IDE platform: opens a project folder as one project with one module.
package com.intellij.openapi.project

import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.xml.XmlFile
import java.nio.file.Files
import java.nio.file.Path

/** Every `.java` and `.xml` file becomes PSI; the module's libraries are the dependencies of the folder's `pom.xml`. */
object ProjectLoader {
  @JvmStatic fun load(folder: Path): Project {
    val root = folder.toAbsolutePath().normalize()
    val project = Project(root.fileName.toString())
    val module = Module(project.name, project)
    project.modules += module
    Files.walk(root).use { it.filter(Files::isRegularFile).sorted().toList() }.forEach { path ->
      val text = Files.readString(path)
      module.files += when (path.toString().substringAfterLast('.')) {
        "java" -> PsiJavaFile(project, VirtualFile(path.toString()), text)
        "xml" -> XmlFile(project, VirtualFile(path.toString()), text)
        else -> return@forEach
      }.also { it.module = module }
      if (path == root.resolve("pom.xml")) {
        module.libraries += Regex("<dependency>\\s*<groupId>(.+?)</groupId>\\s*<artifactId>(.+?)</artifactId>").findAll(text).map { it.groupValues[1] + ":" + it.groupValues[2] }
      }
    }
    return project
  }
}
