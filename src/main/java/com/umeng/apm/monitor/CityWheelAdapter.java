/*
 * Feeds a wheel picker with city names from a list given at construction, and styles each item as
 * size-18 dark text with 3dp of top and bottom padding.
 */
package com.umeng.apm.monitor;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.appold.Province;
import com.eltator.ivwen.mptools.DensityUtils;

import java.util.List;

/**
 * 城市 wheel adapter
 */
public class CityWheelAdapter extends BaseWheelTextAdapter {


    private List<Province.CitiesBean> city_list;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * in both the item count and the item text.
     */
    public CityWheelAdapter(Context context, List<Province.CitiesBean> cities) {
        super(context);
        city_list = cities;
        setTextSize(18);
        setTextColor(Color.parseColor("#191919"));
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside 0..size-1 yields null instead of throwing. A null list would throw here
        // and in getItemsCount.
        if (index >= 0 && index < city_list.size()) {
            Province.CitiesBean city = city_list.get(index);
            if (city instanceof Province.CitiesBean) {
                CharSequence itemText = city.getCity_name();
                return itemText;
            }
            return city.getCity_name();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return city_list.size();
    }


    @Override
    protected void configureTextView(TextView itemsText) {
        super.configureTextView(itemsText);
        // Both dp values go through the application context, not the adapter's own context.
        itemsText.setPadding(0, DensityUtils.dpToPx(3f, MPApplication.getAppContext()), 0, DensityUtils.dpToPx(3f, MPApplication.getAppContext()));
    }
}
