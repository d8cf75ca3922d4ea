/*
 * Builds a page with three seek bars for the beauty tab, each bar tied to a fixed entry of the
 * tab's tab_items array. The bind helpers all receive the same tabItems and the same listener.
 * Only drags the user starts reach the listener's logic. Each such drag writes the bar's progress
 * into that entry's item_value and sends the change to builder.model.applyEffect.
 */
package com.eltator.ivwen.mplive.ui

import android.widget.SeekBar
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPView

/**
 * As a function from Int to ViewController, the factory can be passed wherever such a function is
 * taken; invoke only forwards to createView.
 */
class EffectTabViewFactory(val builder: BeautyEffectTask, val effectTab: JSONObject, val effectTabName: String) : Function1<Int, ViewController> {
    override fun invoke(p1: Int): ViewController {
        return createView(p1)
    }

    /**
     * position is not used, so every call builds the same layout over the same effectTab, and all
     * pages built this way share one set of tabItems objects.
     */
    fun createView(position: Int): ViewController {

        return MPView(builder.context, R.layout.live_effect_beauty_face) {
            val tabItems = effectTab.getJSONArray("tab_items")
            // The three bars share one listener. isUserTouched is true only between
            // onStartTrackingTouch and onStopTrackingTouch, so progress set from code, such as an
            // initial value, is dropped.
            val listener = object : SeekBar.OnSeekBarChangeListener {
                // only changes made by the user's drag are forwarded
                private var isUserTouched = false
                override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (!isUserTouched || bar == null) {
                        return
                    }
                    // The bar id selects the entry: face_value uses index 0, mb_value uses 1 and
                    // rh_value uses 2, so tab_items needs at least three objects.
                    when(bar.id) {
                        R.id.live_effect_beauty_face_value -> {
                            val item = tabItems.getJSONObject(0)
                            // The new value is stored in the shared JSON, so later readers of
                            // tab_items see it.
                            item["item_value"] = bar.progress
                            builder.model.applyEffect(JSONObject().also {
                                it["type"] = effectTabName
                                it["action"] = item.getString("item_name")
                                it["value"] = bar.progress
                            }, true)
                        }
                        R.id.live_effect_beauty_face_mb_value -> {
                            val item = tabItems.getJSONObject(1)
                            item["item_value"] = bar.progress
                            // For example, dragging the mb bar to 40 sends type effectTabName,
                            // action tab_items[1].item_name and value 40, with true passed as
                            // given.
                            builder.model.applyEffect(JSONObject().also {
                                it["type"] = effectTabName
                                it["action"] = item.getString("item_name")
                                it["value"] = bar.progress
                            }, true)
                        }
                        R.id.live_effect_beauty_face_rh_value -> {
                            val item = tabItems.getJSONObject(2)
                            item["item_value"] = bar.progress
                            builder.model.applyEffect(JSONObject().also {
                                it["type"] = effectTabName
                                it["action"] = item.getString("item_name")
                                it["value"] = bar.progress
                            }, true)
                        }
                    }
                }

                override fun onStartTrackingTouch(bar: SeekBar?) {
                    isUserTouched = true
                }

                override fun onStopTrackingTouch(bar: SeekBar?) {
                    isUserTouched = false
                }

            }
            bind(R.id.live_effect_beauty_face_value, bindBeautyFaceValue(tabItems, listener))
            bind(R.id.live_effect_beauty_face_mb_value, bindBeautyFaceMbValue(tabItems, listener))
            bind(R.id.live_effect_beauty_face_rh_value, bindBeautyFaceRhValue(tabItems, listener))

        }
    }
}
