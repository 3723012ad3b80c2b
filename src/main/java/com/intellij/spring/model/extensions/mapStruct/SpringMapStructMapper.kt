/*
 * A stereotype bean for a MapStruct mapper. isSpringMapper holds only when @Mapper's
 * componentModel values include spring, and is false without that annotation or attribute.
 */
package com.intellij.spring.model.extensions.mapStruct

import com.intellij.psi.PsiClass
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement

class SpringMapStructMapper(psiClass: PsiClass) : SpringStereotypeElement(psiClass) {
  companion object {
    fun isSpringMapper(psiClass: PsiClass) = psiClass.findAnnotation("org.mapstruct.Mapper")?.values("componentModel")?.contains("spring") == true
  }
}
