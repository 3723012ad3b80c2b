// Stand-in for the host IDE platform.
package com.intellij.openapi.vfs

class VirtualFile(val path: String) {
  val name: String get() = path.substringAfterLast('/')
}
