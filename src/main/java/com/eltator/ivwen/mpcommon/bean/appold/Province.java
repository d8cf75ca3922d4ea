package com.eltator.ivwen.mpcommon.bean.appold;

import java.util.List;

/**
 * A province of the bundled cities list (raw resource "cities": {"data": [provinces]}), with its
 * cities; the area pickers show prov_name and city_name.
 */
public class Province {
    public String prov_name;
    public List<CitiesBean> cities;

    public String getProv_name() {
        return prov_name;
    }

    public void setProv_name(String prov_name) {
        this.prov_name = prov_name;
    }

    public List<CitiesBean> getCities() {
        return cities;
    }

    public void setCities(List<CitiesBean> cities) {
        this.cities = cities;
    }

    /** A city of the province. */
    public static class CitiesBean {
        public String city_name;

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }
    }
}
