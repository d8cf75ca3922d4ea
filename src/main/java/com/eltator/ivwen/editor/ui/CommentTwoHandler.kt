package com.eltator.ivwen.editor.ui

import android.os.Handler
import android.os.Looper

/** The comment thread screen's handler on the main thread. */
class CommentTwoHandler(val view: CommentTwoView) : Handler(Looper.getMainLooper())
