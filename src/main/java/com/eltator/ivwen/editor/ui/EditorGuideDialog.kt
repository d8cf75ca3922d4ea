/*
 * Declares an empty subclass that inherits everything from VideoPreviewActivity unchanged.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.VideoPreviewActivity

class EditorGuideDialog : VideoPreviewActivity() {

}
