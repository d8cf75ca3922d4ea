package com.umeng.apm.monitor

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mpcommon.bean.appold.Province

/**
 * A bottom dialog with a province wheel and a city wheel, filled from the bundled cities list
 * (raw resource "cities": {"data": [provinces with their cities]}). It opens on the given province
 * and city; the confirm button reports the picked pair. With cityRequired false a province without
 * cities can be picked alone (the city is then empty).
 */
class MPAreaBottomDialog(
    context: Context,
    private val provinceName: String?,
    private val cityName: String?,
    private val cityRequired: Boolean,
    private val listener: OnClickListener
) : Dialog(context) {

    interface OnClickListener {
        fun onClick(province: Province, citiesBean: Province.CitiesBean)
    }

    private val provinces: List<Province> = loadProvinces(context)
    private val provincePicker = NumberPicker(context)
    private val cityPicker = NumberPicker(context)

    init {
        val wheels = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(provincePicker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(cityPicker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val confirm = Button(context).apply {
            text = "确定"
            setOnClickListener { confirm() }
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(confirm)
            addView(wheels)
        }
        setContentView(root)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val names = provinces.map { it.prov_name ?: "" }
        if (names.isNotEmpty()) {
            provincePicker.minValue = 0
            provincePicker.maxValue = names.size - 1
            provincePicker.displayedValues = names.toTypedArray()
            provincePicker.value = names.indexOf(provinceName).coerceAtLeast(0)
        }
        provincePicker.setOnValueChangedListener { _, _, index -> showCities(index, null) }
        showCities(provincePicker.value, cityName)
    }

    private fun citiesOf(index: Int): List<Province.CitiesBean> = provinces.getOrNull(index)?.cities ?: emptyList()

    private fun showCities(provinceIndex: Int, selected: String?) {
        val names = citiesOf(provinceIndex).map { it.city_name ?: "" }
        cityPicker.displayedValues = null
        cityPicker.minValue = 0
        cityPicker.maxValue = (names.size - 1).coerceAtLeast(0)
        cityPicker.displayedValues = if (names.isEmpty()) arrayOf("") else names.toTypedArray()
        cityPicker.value = names.indexOf(selected).coerceAtLeast(0)
    }

    private fun confirm() {
        val province = provinces.getOrNull(provincePicker.value) ?: return
        val city = citiesOf(provincePicker.value).getOrNull(cityPicker.value)
        if (city == null && cityRequired) return
        dismiss()
        listener.onClick(province, city ?: Province.CitiesBean())
    }

    companion object {
        fun loadProvinces(context: Context): List<Province> = try {
            val id = context.resources.getIdentifier("cities", "raw", context.packageName)
            val text = context.resources.openRawResource(id).bufferedReader().use { it.readText() }
            JSONObject.parseObject(text)?.getJSONArray("data")?.toJavaList(Province::class.java) ?: emptyList()
        } catch (e: Exception) {
            AppLog.d("MPAreaBottomDialog", "cities list unreadable: ${e.message}")
            emptyList()
        }
    }
}
