/*
 * Declares ThemeSearchResultHeader as an empty class with no members or parameters.
 */
package com.eltator.ivwen.editor.template

class ThemeSearchResultHeader
