// Stand-in for the host IDE platform: Java PSI, built by ProjectLoader from a project's source files.
package com.intellij.psi

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.PomTarget

abstract class PsiElement(open val parent: PsiElement?, val textRange: TextRange) {
  open val containingFile: PsiFile get() = parent!!.containingFile
  open val project: Project get() = containingFile.project
  open val isValid: Boolean get() = containingFile.isValid
  open val text: String get() = containingFile.text.substring(textRange.startOffset, textRange.endOffset)

  fun isEquivalentTo(other: PsiElement?) = this === other
}

abstract class PsiFile(override val project: Project, val virtualFile: VirtualFile, override val text: String) :
  PsiElement(null, TextRange(0, text.length)) {
  lateinit var module: Module
  override var isValid = true
  override val containingFile get() = this
  val name get() = virtualFile.name

  fun delete() {
    isValid = false
    module.files.remove(this)
  }
}

class PsiJavaFile(project: Project, virtualFile: VirtualFile, text: String, val packagePrefix: String, val imports: List<String>) :
  PsiFile(project, virtualFile, text) {
  val classes = mutableListOf<PsiClass>()
}

class PsiIdentifier(parent: PsiElement, range: TextRange) : PsiElement(parent, range)

abstract class PsiModifierListOwner(parent: PsiElement, range: TextRange) : PsiElement(parent, range) {
  val annotations = mutableListOf<PsiAnnotation>()

  fun findAnnotation(qualifiedName: String) = annotations.find { it.qualifiedName == qualifiedName }
}

abstract class PsiMember(parent: PsiElement, range: TextRange, val name: String, nameRange: TextRange) : PsiModifierListOwner(parent, range) {
  val nameIdentifier = PsiIdentifier(this, nameRange)
  val containingClass get() = parent as? PsiClass
}

class PsiClass(parent: PsiElement, range: TextRange, name: String, nameRange: TextRange, val qualifiedName: String, val isAnnotationType: Boolean) :
  PsiMember(parent, range, name, nameRange) {
  val methods = mutableListOf<PsiMethod>()
  val fields = mutableListOf<PsiField>()
  val innerClasses = mutableListOf<PsiClass>()
  val superTypes = mutableListOf<PsiClassType>() // the extended class and the implemented interfaces
  val supers get() = superTypes.mapNotNull { it.resolve() }
}

class PsiMethod(parent: PsiClass, range: TextRange, name: String, nameRange: TextRange, val returnType: PsiType?, val isConstructor: Boolean) :
  PsiMember(parent, range, name, nameRange) {
  val parameters = mutableListOf<PsiParameter>()
  val calls = mutableListOf<PsiMethodCallExpression>() // in the body
}

class PsiField(parent: PsiClass, range: TextRange, name: String, nameRange: TextRange, val type: PsiType) : PsiMember(parent, range, name, nameRange)

class PsiParameter(parent: PsiMethod, range: TextRange, val name: String, val type: PsiType) : PsiModifierListOwner(parent, range)

/** Attribute values are string literals and class literals. */
class PsiAnnotation(owner: PsiModifierListOwner, range: TextRange, nameRange: TextRange, qualifiedName: () -> String,
                    private val attributes: Map<String, List<Any>>) : PsiElement(owner, range) {
  val nameIdentifier = PsiIdentifier(this, nameRange)
  val qualifiedName by lazy(qualifiedName)

  fun values(attribute: String) = attributes[attribute].orEmpty()
}

/** Its arguments are the string and class literals among those of the call. */
class PsiMethodCallExpression(parent: PsiMethod, range: TextRange, nameRange: TextRange, val arguments: List<Any>) : PsiElement(parent, range) {
  val methodNameIdentifier = PsiIdentifier(this, nameRange)
}

abstract class PsiType {
  abstract val canonicalText: String
  override fun toString() = canonicalText
}

/** Its name is resolved when first read, once every file is loaded. */
class PsiClassType(private val project: Project, name: () -> String) : PsiType() {
  override val canonicalText by lazy(name)

  fun resolve() = JavaPsiFacade.getInstance(project).findClass(canonicalText)
}

class JavaPsiFacade(private val project: Project) {
  val elementFactory = PsiElementFactory(project)

  fun findClass(qualifiedName: String) = project.modules.firstNotNullOfOrNull { module -> module.classes.find { it.qualifiedName == qualifiedName } }

  companion object {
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
  val element get() = target.takeIf { it.isValid }
}

fun <T : PsiElement> T.createSmartPointer() = SmartPsiElementPointer(this)
