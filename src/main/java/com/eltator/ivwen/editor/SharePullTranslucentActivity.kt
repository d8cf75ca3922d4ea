/*
 * Finishes itself right after onCreate, so launching it shows no content.
 */
package com.eltator.ivwen.editor

import android.app.Activity
import android.os.Bundle

class SharePullTranslucentActivity: Activity(){

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                finish()
        }

}
