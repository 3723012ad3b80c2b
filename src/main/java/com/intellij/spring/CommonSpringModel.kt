package com.intellij.spring

import com.intellij.openapi.module.Module

interface CommonSpringModel {
  val module: Module?
  val relatedModels: List<CommonSpringModel>
}
