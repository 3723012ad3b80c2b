// Stand-in for the host IDE platform: opens a project folder as one project with one module.
package com.intellij.openapi.project

import com.github.javaparser.JavaParser
import com.github.javaparser.ParserConfiguration
import com.github.javaparser.Position
import com.github.javaparser.ast.Node
import com.github.javaparser.ast.body.*
import com.github.javaparser.ast.expr.*
import com.github.javaparser.ast.nodeTypes.NodeWithAnnotations
import com.github.javaparser.ast.type.ClassOrInterfaceType
import com.github.javaparser.ast.type.Type
import com.intellij.openapi.module.Module
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.*
import com.intellij.psi.xml.*
import com.intellij.openapi.extensions.children
import org.w3c.dom.Element
import org.xml.sax.InputSource
import java.io.StringReader
import java.nio.file.*
import javax.xml.parsers.DocumentBuilderFactory

object ProjectLoader {
  private val parser = JavaParser(ParserConfiguration().setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17))

  @JvmStatic fun load(folder: Path): Project {
    val root = folder.toAbsolutePath().normalize()
    val project = Project(root.fileName.toString())
    val module = Module(project.name, project)
    project.modules += module
    Files.walk(root).use { it.filter(Files::isRegularFile).sorted().toList() }.forEach { path ->
      val text = Files.readString(path)
      val file = when (path.toString().substringAfterLast('.')) {
        "java" -> JavaFileBuilder(project, VirtualFile(path.toString()), text).file
        "xml" -> xmlFile(project, VirtualFile(path.toString()), text)
        else -> return@forEach
      }
      file.module = module
      module.files += file
      if (path == root.resolve("pom.xml")) {
        (file as XmlFile).rootTag.subTags.filter { it.name == "dependencies" }.flatMap { it.subTags }.forEach { dependency ->
          module.libraries += listOf("groupId", "artifactId").joinToString(":") { name -> dependency.subTags.find { it.name == name }!!.content }
        }
      }
    }
    return project
  }

  private val XmlTag.content get() = containingFile.text.substring(textRange.endOffset).substringBefore('<').trim()

  private fun xmlFile(project: Project, virtualFile: VirtualFile, text: String): XmlFile {
    val file = XmlFile(project, virtualFile, text)
    var cursor = 0
    fun tag(element: Element, parent: PsiElement): XmlTag {
      val start = text.indexOf("<" + element.tagName, cursor)
      cursor = text.indexOf('>', start) + 1
      val attributes = (0 until element.attributes.length).map(element.attributes::item).associate { it.nodeName to it.nodeValue }
      return XmlTag(parent, TextRange(start, cursor), element.tagName, attributes).also { tag -> tag.subTags += element.children().map { tag(it, tag) } }
    }
    file.rootTag = tag(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(text))).documentElement, file)
    return file
  }

  /** Names resolve through enclosing and nested classes, single-type imports and the same package, else keep their written form. */
  private class JavaFileBuilder(private val project: Project, virtualFile: VirtualFile, text: String) {
    private val unit = parser.parse(text).result.get()
    private val lineStarts = listOf(0) + text.indices.filter { text[it] == '\n' }.map { it + 1 }
    val file = PsiJavaFile(project, virtualFile, text, unit.packageDeclaration.map { it.nameAsString + "." }.orElse(""),
                           unit.imports.filter { !it.isAsterisk && !it.isStatic }.map { it.nameAsString })

    init {
      unit.types.forEach { file.classes += psiClass(it, file, file.packagePrefix) }
    }

    private fun range(node: Node) = node.range.get().let { TextRange(offset(it.begin), offset(it.end) + 1) }

    private fun offset(position: Position) = lineStarts[position.line - 1] + position.column - 1

    private fun psiClass(declaration: TypeDeclaration<*>, parent: PsiElement, prefix: String): PsiClass {
      val psiClass = PsiClass(parent, range(declaration), declaration.nameAsString, range(declaration.name), prefix + declaration.nameAsString,
                              declaration is AnnotationDeclaration)
      annotate(declaration, psiClass, psiClass)
      if (declaration is ClassOrInterfaceDeclaration) {
        (declaration.extendedTypes + declaration.implementedTypes).forEach { psiClass.superTypes += type(it, psiClass) }
      }
      for (member in declaration.members) when (member) {
        is CallableDeclaration<*> -> psiClass.methods += method(member, psiClass)
        is FieldDeclaration -> member.variables.forEach {
          psiClass.fields += PsiField(psiClass, range(it), it.nameAsString, range(it.name), type(it.type, psiClass)).also { field -> annotate(member, field, psiClass) }
        }
        is TypeDeclaration<*> -> psiClass.innerClasses += psiClass(member, psiClass, psiClass.qualifiedName + ".")
      }
      return psiClass
    }

    private fun method(declaration: CallableDeclaration<*>, psiClass: PsiClass): PsiMethod {
      val returnType = (declaration as? MethodDeclaration)?.type?.takeUnless { it.isVoidType }?.let { type(it, psiClass) }
      val method = PsiMethod(psiClass, range(declaration), declaration.nameAsString, range(declaration.name), returnType, declaration is ConstructorDeclaration)
      annotate(declaration, method, psiClass)
      declaration.parameters.forEach {
        method.parameters += PsiParameter(method, range(it), it.nameAsString, type(it.type, psiClass)).also { parameter -> annotate(it, parameter, psiClass) }
      }
      declaration.findAll(MethodCallExpr::class.java).forEach { call ->
        method.calls += PsiMethodCallExpression(method, range(call), range(call.name), call.arguments.mapNotNull { literal(it, psiClass) })
      }
      return method
    }

    private fun annotate(node: NodeWithAnnotations<*>, owner: PsiModifierListOwner, scope: PsiClass) = node.annotations.forEach { annotation ->
      val attributes = when (annotation) {
        is SingleMemberAnnotationExpr -> mapOf("value" to values(annotation.memberValue, scope))
        is NormalAnnotationExpr -> annotation.pairs.associate { it.nameAsString to values(it.value, scope) }
        else -> emptyMap()
      }
      val nameEnd = range(annotation.name).endOffset // the identifier is the last part of a qualified name
      owner.annotations += PsiAnnotation(owner, range(annotation), TextRange(nameEnd - annotation.name.identifier.length, nameEnd),
                                         { resolve(annotation.nameAsString, scope) }, attributes)
    }

    private fun values(expression: Expression, scope: PsiClass): List<Any> =
      if (expression is ArrayInitializerExpr) expression.values.mapNotNull { literal(it, scope) } else listOfNotNull(literal(expression, scope))

    private fun literal(expression: Expression, scope: PsiClass): Any? = when (expression) {
      is StringLiteralExpr -> expression.asString()
      is ClassExpr -> type(expression.type, scope)
      else -> null
    }

    private fun type(type: Type, scope: PsiClass): PsiClassType {
      val written = if (type is ClassOrInterfaceType) type.nameWithScope else type.asString()
      return PsiClassType(project) { resolve(written, scope) }
    }

    private fun resolve(written: String, scope: PsiClass): String {
      val head = written.substringBefore('.')
      val rest = written.removePrefix(head)
      for (enclosing in generateSequence(scope) { it.containingClass }) {
        if (enclosing.name == head) return enclosing.qualifiedName + rest
        enclosing.innerClasses.find { it.name == head }?.let { return it.qualifiedName + rest }
      }
      file.classes.find { it.name == head }?.let { return it.qualifiedName + rest }
      file.imports.find { it.endsWith(".$head") }?.let { return it + rest }
      return (file.packagePrefix + written).takeIf { JavaPsiFacade.getInstance(project).findClass(it) != null } ?: written
    }
  }
}
