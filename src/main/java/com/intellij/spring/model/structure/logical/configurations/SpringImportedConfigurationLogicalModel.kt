package com.intellij.spring.model.structure.logical.configurations

import com.intellij.psi.PsiAnnotation
import com.intellij.spring.model.jam.stereotype.SpringImport
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement
import com.intellij.spring.model.logical.SpringBeanLogicalModel

/** A configuration reached through an import: a bean node of the imported bean class. */
class SpringImportedConfigurationLogicalModel(annotation: PsiAnnotation?, classBean: SpringStereotypeElement, springImport: SpringImport) :
  SpringBeanLogicalModel(classBean.psiElement, classBean)
