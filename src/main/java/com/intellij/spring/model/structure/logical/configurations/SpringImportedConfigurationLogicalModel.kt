/*
 * Wraps a stereotype class bean as a SpringBeanLogicalModel, handing the superclass the bean's PSI
 * element and the bean itself, so the imported configuration behaves as that bean's model.
 */
package com.intellij.spring.model.structure.logical.configurations

import com.intellij.psi.PsiAnnotation
import com.intellij.spring.model.jam.stereotype.SpringImport
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement
import com.intellij.spring.model.logical.SpringBeanLogicalModel

class SpringImportedConfigurationLogicalModel(annotation: PsiAnnotation?, classBean: SpringStereotypeElement, springImport: SpringImport) :
  SpringBeanLogicalModel(classBean.psiElement, classBean)
