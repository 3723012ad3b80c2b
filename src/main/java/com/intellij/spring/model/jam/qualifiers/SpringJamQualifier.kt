/*
 * Returns a qualifier annotation's first value when it is a String, otherwise null.
 */
package com.intellij.spring.model.jam.qualifiers

import com.intellij.psi.PsiAnnotation

class SpringJamQualifier(private val annotation: PsiAnnotation) {
  fun getQualifierValue() = annotation.values("value").firstOrNull() as? String
}
