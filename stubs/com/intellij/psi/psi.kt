// Stand-in for the host IDE platform: Java PSI, built from a source file's JavaParser tree.
package com.intellij.psi

import com.github.javaparser.*
import com.github.javaparser.ast.Node
import com.github.javaparser.ast.body.*
import com.github.javaparser.ast.expr.*
import com.github.javaparser.ast.nodeTypes.NodeWithAnnotations
import com.github.javaparser.ast.type.ClassOrInterfaceType
import com.github.javaparser.ast.type.Type
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.PomTarget

abstract class PsiElement(open val parent: PsiElement?, val textRange: TextRange) {
  constructor(parent: PsiElement, node: Node) : this(parent, (parent.containingFile as PsiJavaFile).rangeOf(node))

  open val containingFile: PsiFile get() = parent!!.containingFile
  open val project: Project get() = containingFile.project
  open val isValid: Boolean get() = containingFile.isValid
  open val text: String get() = containingFile.text.substring(textRange.startOffset, textRange.endOffset)

  init {
    parent?.containingFile?.contents?.add(this)
  }

  fun isEquivalentTo(other: PsiElement?) = this === other
}

abstract class PsiFile(override val project: Project, val virtualFile: VirtualFile, override val text: String) :
  PsiElement(null, TextRange(0, text.length)) {
  lateinit var module: Module
  internal val contents = mutableListOf<PsiElement>()
  val elements get() = contents.sortedBy { it.textRange.startOffset } // document order
  override var isValid = true
  override val containingFile get() = this
  val name get() = virtualFile.name

  /**
   * Only marks the file invalid and drops it from its module; IntelliJ also deletes the file.
   */
  fun delete() {
    isValid = false
    module.files.remove(this)
  }
}

/** Names resolve lazily through enclosing and nested classes, single-type imports and the package, else stay as written. */
class PsiJavaFile(project: Project, virtualFile: VirtualFile, text: String) : PsiFile(project, virtualFile, text) {
  private val unit = parser.parse(text).result.get()
  private val lineStarts = listOf(0) + text.indices.filter { text[it] == '\n' }.map { it + 1 }
  val packagePrefix: String = unit.packageDeclaration.map { it.nameAsString + "." }.orElse("")
  private val imports = unit.imports.filter { !it.isAsterisk && !it.isStatic }.map { it.nameAsString }
  val classes = unit.types.map { PsiClass(this, it, packagePrefix) }

  internal fun rangeOf(node: Node) = node.range.get().let { TextRange(offset(it.begin), offset(it.end) + 1) }

  private fun offset(position: Position) = lineStarts[position.line - 1] + position.column - 1

  /**
   * Every type, primitives and arrays included, becomes a PsiClassType here, unlike IntelliJ's
   * separate primitive and array types.
   */
  internal fun type(type: Type, context: PsiElement): PsiClassType {
    val written = if (type is ClassOrInterfaceType) type.nameWithScope else type.asString()
    return PsiClassType(project) { resolve(written, context) }
  }

  internal fun literal(expression: Expression, context: PsiElement) = when (expression) {
    is StringLiteralExpr -> expression.asString()
    is ClassExpr -> type(expression.type, context)
    else -> null
  }

  /**
   * Asterisk and static imports and implicit java.lang are not searched, unlike IntelliJ, so such
   * names stay as written.
   */
  internal fun resolve(written: String, context: PsiElement): String {
    val head = written.substringBefore('.')
    val rest = written.removePrefix(head)
    for (enclosing in generateSequence(context) { it.parent }.filterIsInstance<PsiClass>()) {
      if (enclosing.name == head) return enclosing.qualifiedName + rest
      enclosing.innerClasses.find { it.name == head }?.let { return it.qualifiedName + rest }
    }
    classes.find { it.name == head }?.let { return it.qualifiedName + rest }
    imports.find { it.endsWith(".$head") }?.let { return it + rest }
    return (packagePrefix + written).takeIf { JavaPsiFacade.getInstance(project).findClass(it) != null } ?: written
  }

  private companion object {
    val parser = JavaParser(ParserConfiguration().setLanguageLevel(ParserConfiguration.LanguageLevel.JAVA_17))
  }
}

private val PsiElement.javaFile get() = containingFile as PsiJavaFile

class PsiIdentifier(parent: PsiElement, range: TextRange) : PsiElement(parent, range)

abstract class PsiModifierListOwner(parent: PsiElement, node: Node, annotated: NodeWithAnnotations<*>) : PsiElement(parent, node) {
  val annotations = annotated.annotations.map { PsiAnnotation(this, it) }

  fun findAnnotation(qualifiedName: String) = annotations.find { it.qualifiedName == qualifiedName }
}

abstract class PsiMember(parent: PsiElement, node: Node, annotated: NodeWithAnnotations<*>, name: SimpleName) :
  PsiModifierListOwner(parent, node, annotated) {
  val name: String = name.identifier
  val nameIdentifier = PsiIdentifier(this, javaFile.rangeOf(name))
  val containingClass get() = parent as? PsiClass
}

class PsiClass(parent: PsiElement, declaration: TypeDeclaration<*>, prefix: String) : PsiMember(parent, declaration, declaration, declaration.name) {
  val qualifiedName = prefix + name
  val isAnnotationType = declaration is AnnotationDeclaration
  private val superTypes = (declaration as? ClassOrInterfaceDeclaration)?.let { it.extendedTypes + it.implementedTypes }.orEmpty().map { javaFile.type(it, this) }
  /**
   * IntelliJ adds java.lang.Object for a class without extends; this stub lists only supertypes
   * that resolve in the modules.
   */
  val supers get() = superTypes.mapNotNull { it.resolve() } // the extended class and the implemented interfaces
  val methods = declaration.members.filterIsInstance<CallableDeclaration<*>>().map { PsiMethod(this, it) }
  val fields = declaration.members.filterIsInstance<FieldDeclaration>().flatMap { field -> field.variables.map { PsiField(this, field, it) } }
  val innerClasses = declaration.members.filterIsInstance<TypeDeclaration<*>>().map { PsiClass(this, it, "$qualifiedName.") }
}

class PsiMethod(parent: PsiClass, declaration: CallableDeclaration<*>) : PsiMember(parent, declaration, declaration, declaration.name) {
  /**
   * Null for void, where IntelliJ gives PsiType.VOID.
   */
  val returnType = (declaration as? MethodDeclaration)?.type?.takeUnless { it.isVoidType }?.let { javaFile.type(it, this) }
  val parameters = declaration.parameters.map { PsiParameter(this, it) }
  val calls = declaration.findAll(MethodCallExpr::class.java).map { PsiMethodCallExpression(this, it) } // in the body
}

class PsiField(parent: PsiClass, field: FieldDeclaration, variable: VariableDeclarator) : PsiMember(parent, variable, field, variable.name) {
  val type: PsiType = javaFile.type(variable.type, this)
}

class PsiParameter(parent: PsiMethod, parameter: Parameter) : PsiModifierListOwner(parent, parameter, parameter) {
  val type: PsiType = javaFile.type(parameter.type, this)
}

class PsiAnnotation(owner: PsiModifierListOwner, annotation: AnnotationExpr) : PsiElement(owner, annotation) {
  // the identifier is the last part of a qualified name
  val nameIdentifier = javaFile.rangeOf(annotation.name).endOffset.let { PsiIdentifier(this, TextRange(it - annotation.name.identifier.length, it)) }
  val qualifiedName by lazy { javaFile.resolve(annotation.nameAsString, this) }
  private val attributes = when (annotation) {
    is SingleMemberAnnotationExpr -> mapOf("value" to values(annotation.memberValue))
    is NormalAnnotationExpr -> annotation.pairs.associate { it.nameAsString to values(it.value) }
    else -> emptyMap()
  }

  /** The string and class literals of the attribute. */
  fun values(attribute: String) = attributes[attribute].orEmpty()

  private fun values(value: Expression) = (if (value is ArrayInitializerExpr) value.values else listOf(value)).mapNotNull { javaFile.literal(it, this) }
}

class PsiMethodCallExpression(parent: PsiMethod, call: MethodCallExpr) : PsiElement(parent, call) {
  val methodNameIdentifier = PsiIdentifier(this, javaFile.rangeOf(call.name))
  /**
   * Other argument expressions are dropped, unlike IntelliJ's argument list.
   */
  val arguments = call.arguments.mapNotNull { javaFile.literal(it, this) } // the string and class literals
}

abstract class PsiType {
  abstract val canonicalText: String
  override fun toString() = canonicalText
}

class PsiClassType(private val project: Project, name: () -> String) : PsiType() {
  override val canonicalText by lazy(name)

  fun resolve() = JavaPsiFacade.getInstance(project).findClass(canonicalText)
}

class JavaPsiFacade(private val project: Project) {
  val elementFactory = PsiElementFactory(project)

  /**
   * Takes no scope and searches only module classes, not libraries or the JDK, unlike IntelliJ.
   */
  fun findClass(qualifiedName: String) = project.modules.firstNotNullOfOrNull { module -> module.classes.find { it.qualifiedName == qualifiedName } }

  companion object {
    /**
     * A new facade on each call, where IntelliJ returns one service per project.
     */
    @JvmStatic fun getInstance(project: Project) = JavaPsiFacade(project)
  }
}

class PsiElementFactory(private val project: Project) {
  fun createType(psiClass: PsiClass) = PsiClassType(project) { psiClass.qualifiedName }
}

interface PsiTarget : PomTarget {
  fun getNavigationElement(): PsiElement
}

open class DelegatePsiTarget(private val element: PsiElement) : PsiTarget {
  override fun getNavigationElement() = element
  override fun isValid() = element.isValid
}

class SmartPsiElementPointer<T : PsiElement>(private val target: T) {
  /**
   * Holds the element itself, so unlike an IntelliJ pointer it never follows the element into a
   * reparsed tree.
   */
  val element get() = target.takeIf { it.isValid }
}

fun <T : PsiElement> T.createSmartPointer() = SmartPsiElementPointer(this)
