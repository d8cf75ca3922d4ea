package com.umeng.apm.monitor;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.appold.Province;
import com.eltator.ivwen.mptools.DensityUtils;

import java.util.List;

/**
 * 省会 wheel adapter
 */
public class ProvinceWheelAdapter extends BaseWheelTextAdapter{

    private List<Province> province_list;

    public ProvinceWheelAdapter(Context context, List<Province> provinces)  {
        super(context);
        province_list = provinces;
        setTextSize(18);
        setTextColor(Color.parseColor("#191919"));
    }

    /**
     * An index outside the list returns null. province_list must not be null.
     */
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < province_list.size()) {
            Province province = province_list.get(index);
            // This check passes for every non-null element. A null element instead throws
            // NullPointerException on the return below.
            if (province instanceof Province) {
                CharSequence itemText = province.getProv_name();
                return itemText;
            }
            return province.getProv_name();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return province_list.size();
    }


    @Override
    protected void configureTextView(TextView itemsText) {
        super.configureTextView(itemsText);
        // Adds 3dp of vertical padding above and below, converted to pixels with the application
        // context.
        itemsText.setPadding(0, DensityUtils.dpToPx(3f, MPApplication.getAppContext()), 0, DensityUtils.dpToPx(3f, MPApplication.getAppContext()));
    }
}
