package com.eltator.ivwen.editor.bean

/**
 * A search word shown as a chip in the template search (the chips' rows are bound as [SelectableItem]: [name] is the
 * word, isSelect its highlight). Stored as JSON in the recent-search list.
 */
class HotKeyBean(name: String = "", isSelect: Boolean = false) : SelectableItem(name, isSelect)
