/*
 * Shows recharge options from YuewenChargeViewModel in a three-column grid, with a button that
 * calls model.charge(). onComponentRender must run before anything else, because it binds the
 * lateinit views and builds the adapter over model.chargeItems. The model's selectedItem is shared
 * state: taps and default flags set it, and each bind compares against it to choose the item
 * background. Charge progress arrives as named property updates, which enable or disable the
 * button and show or hide a wait dialog. On success they report RESULT_OK to a lifecycle callback
 * and close the activity.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.YuewenChargeViewModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ProgressUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GridSpaceDecoration
import com.umeng.apm.monitor.c
import com.umeng.apm.monitor.e
import com.umeng.apm.monitor.getDouble
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import java.math.RoundingMode
import java.text.DecimalFormat

class YuewenChargeView(activity: FragmentActivity) : AbstractView<YuewenChargeViewModel>(activity) {

    /**
     * Created on first use, so the dialog helper exists only once a waiting update arrives.
     */
    private val progressUtils by lazy {
        ProgressUtils()
    }

    private lateinit var chargeList: RecyclerView
    private lateinit var chargeBtn: TextView
    private lateinit var chargeTipsContent: TextView
    private lateinit var chargeListAdapter: SlimAdapter

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        chargeList = container.findViewById(R.id.charge_list)
        chargeBtn = container.findViewById(R.id.charge_btn)
        chargeTipsContent = container.findViewById(R.id.charge_tips_content)
        chargeBtn.setOnClickListener {
            model.charge()
        }
        // Worked example: if dip2px gives 45 for 15dp and 315 for 105dp on a 1080-pixel-wide
        // screen, the gap is (1080 - 90 - 945) / 2 = 22 in integer division.
        val padding = DensityUtils.dip2px(15f, activity)
        var designWidth = DensityUtils.dip2px(105f, activity)
        // Horizontal gap left between three fixed-width columns
        var spaceSize = (DensityUtils.getScreenWidth(activity)
                - DensityUtils.dip2px(15f, activity) * 2
                - designWidth * 3) / 2
        // On screens narrower than the three columns plus padding the result goes negative, so it
        // is clamped to zero.
        if (spaceSize < 0) {
            spaceSize = 0
        }
        chargeList.layoutManager = GridLayoutManager(activity, 3)
        chargeList.addItemDecoration(GridSpaceDecoration(spaceSize, padding, padding, padding, padding, 0))
        initSlimAdapter()
        return container
    }

    private fun initSlimAdapter() {
        chargeListAdapter = SlimAdapter.create().also {
            it.register<JSONObject>(R.layout.yuewen_charge_item, SlimInjector<JSONObject> { data, injector ->
                if (data.e("isPlaceHolder", true)) {
                    injector.findViewById<View>(R.id.place_holder).visibility = View.VISIBLE
                } else {
                    injector.findViewById<View>(R.id.place_holder).visibility = View.GONE
                    injector.text(R.id.book_coins, String.format("", data.c("recharge_amount", true)))
                    injector.text(R.id.charge_price, String.format("", roundTo2DecimalPlaces(data.getDouble("bcoin_amount", true) / 100)))
                    injector.clicked(R.id.root_layout, View.OnClickListener {
                        // The adapter is redrawn only when the selection actually changes, so
                        // every item's background is rebound against the new selectedItem.
                        if (data != model.selectedItem) {
                            model.selectedItem = data
                            chargeListAdapter.notifyDataSetChanged()
                        }
                    })
                    // While nothing is selected, binding an item with default_selected equal to 1
                    // makes it the selection. From then on, the items bound after it are compared
                    // by equality.
                    val selected = if (model.selectedItem == null) {
                        val isDefault = data.c("default_selected", true) == 1
                        if (isDefault) {
                            model.selectedItem = data
                        }
                        isDefault
                    } else {
                        data == model.selectedItem
                    }
                    injector.findViewById<View>(R.id.root_layout).setBackgroundResource(if (selected) R.drawable.bg_book_charge_item_selected else R.drawable.bg_book_charge_item)
                }
            })
            // The adapter is attached to the list before the data goes in, so the first bind
            // happens inside the RecyclerView.
            it.attachTo(chargeList)
            it.updateData(model.chargeItems)
        }
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "yuewen:charge:success" -> {
                chargeBtn.isEnabled = true
                ErrorToast.showToastMessage("")
                // The callback is looked up from the launching intent and is called only if one
                // exists. It gets RESULT_OK with an empty Intent before the activity finishes.
                RouterWrapper.getMPActivityLifecycleCallBack(activity.getIntent())?.apply {
                    val result = Intent()
                    onAppState(activity, propertyName, ActivityResult(Activity.RESULT_OK, result))
                }
                activity.finish()
            }
            "yuewen:charge:cancel" -> {
                chargeBtn.isEnabled = true
                ErrorToast.showToastMessage("")
            }
            "yuewen:charge:error" -> {
                chargeBtn.isEnabled = true
                ErrorToast.showToastMessage("")
            }
            "yuewen:charge:waiting" -> {
                // The sender is used as the dialog message when it is a String, and an empty
                // message otherwise.
                progressUtils.showWaitDialog(activity, sender as? String ?: "")
                // The button stays disabled while a charge is pending, so taps can't start a
                // second charge.
                chargeBtn.isEnabled = false
            }
            "yuewen:charge:hideWaiting" -> {
                progressUtils.hideWaitDialog(activity)
            }
            "yuewen:charge:refreshDataset" -> {
                chargeTipsContent.text = model.tipsContent
                // New tips and items are shown, and the button is enabled again now that there is
                // data to charge.
                chargeListAdapter.notifyDataSetChanged()
                chargeBtn.isEnabled = true
            }
            "yuewen:charge:refreshDataset:error" -> {
                ErrorToast.showToastMessage("")
                // After a failed load the button stays disabled until a later update or a resume
                // enables it.
                chargeBtn.isEnabled = false
            }
            else -> {
            }
        }
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        // Any resume enables the button again, even if a waiting or error update had disabled it.
        chargeBtn.isEnabled = true
    }

    fun roundTo2DecimalPlaces(d: Double): String {
        // FLOOR rounding keeps at most two decimals and drops trailing zeros: 12.345 gives
        // "12.34", 19.999 gives "19.99" and 6.0 gives "6".
        val df = DecimalFormat("0.##")
        df.roundingMode = RoundingMode.FLOOR
        return df.format(d)
    }
}
