/*
 * Runtime-retained marker annotation placed on EditorModule and its provider methods.
 */
package com.eltator.ivwen.editor

@Retention(AnnotationRetention.RUNTIME)
annotation class EditorScope {
}
