package com.eltator.ivwen.editor

/**
 * Marks a class that the tests subclass or replace: it is otherwise used as it is (no compiler
 * plugin opens it here).
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class OpenForTesting
