package com.eltator.ivwen.editor.logic;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.editor.ui.LBSHelper;
import com.eltator.ivwen.mpcommon.api.LocationService;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.umeng.apm.monitor.AppExecutors;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The "add a location" screen: the device's position, the places around the point the map shows
 * (one page at a time from {@link LocationService#searchNearbyPOI}), the place the user picked
 * ({@link #getLocationObject()}, what the screen hands back) and whether the search page is open.
 * Events: location:poi:refresh / loadMore / cancelMore / showEmpty / hideEmpty / enableDone /
 * disableDone / showLoading / hideLoading, location:poi:click (a LatLng when the map must move,
 * the place's name when only the selection changed), location:search:anim:reverse.
 */
public class LocationAddModel extends EditorAbstractViewModel {

    /** Set by the editor's component (see PuzzleService, the injector of this model). */
    public LocationService locationService;
    public AppExecutors executors;

    private double latitude;
    private double longitude;
    private String mainPage = "";
    private boolean restoreOnCancel;
    private boolean allSearch;
    private boolean searchVisible;
    private JSONObject locationObject;
    private final JSONArray poiList = new JSONArray();
    private int page = 1;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Where the screen was opened from ("mainpage" of the statistics). */
    public String getMainPage() {
        return mainPage;
    }

    public void setMainPage(String mainPage) {
        this.mainPage = mainPage == null ? "" : mainPage;
    }

    public String getPageIndex() {
        return mainPage;
    }

    /** Cancel gives the location the screen was opened with back (when it had one). */
    public boolean isRestoreOnCancel() {
        return restoreOnCancel;
    }

    public void setRestoreOnCancel(boolean restoreOnCancel) {
        this.restoreOnCancel = restoreOnCancel;
    }

    public boolean isAllSearch() {
        return allSearch;
    }

    public void setAllSearch(boolean allSearch) {
        this.allSearch = allSearch;
    }

    public boolean isSearchVisible() {
        return searchVisible;
    }

    /** The picked place: name, address, latitude, longitude; null until one is picked. */
    public JSONObject getLocationObject() {
        return locationObject;
    }

    public JSONArray getPoiList() {
        return poiList;
    }

    /** Opens or closes the search page; closing it plays the search view's animation back. */
    public void toggleSearch(boolean visible) {
        if (searchVisible == visible) {
            return;
        }
        searchVisible = visible;
        if (!visible) {
            a("location:search:anim:reverse", null);
        }
    }

    /** The device reported where it is. */
    public void locationSucceed(LBSHelper.LocationInfo info) {
        if (info != null) {
            latitude = info.getLatitude();
            longitude = info.getLongitude();
        }
    }

    /** The places around the position the device reported, once it is known. */
    @Override
    public void load() {
        if (latitude != 0.0 || longitude != 0.0) {
            selectPOI(latitude, longitude, null);
        }
    }

    /** The map stopped at (lat, lng): the places around it are loaded; [name] picks one of them. */
    public void selectPOI(double lat, double lng, String name) {
        selectPOI(lat, lng, name, null);
    }

    public void selectPOI(double lat, double lng, String name, String address) {
        if (name != null) {
            JSONObject poi = new JSONObject();
            poi.put("name", name);
            poi.put("address", address == null ? "" : address);
            poi.put("latitude", lat);
            poi.put("longitude", lng);
            locationObject = poi;
            a("location:poi:enableDone", null);
        } else if (locationObject == null || locationObject.getDoubleValue("latitude") != lat
                || locationObject.getDoubleValue("longitude") != lng) {
            locationObject = null;
            a("location:poi:disableDone", null);
        } else {
            // The map came to rest on the place already picked: it stays picked.
            a("location:poi:enableDone", null);
        }
        page = 1;
        loadNearby(lat, lng, false);
    }

    /** A place picked in the list or in the search: it becomes the selection and the map moves there. */
    public void selectPOI(JSONObject poi) {
        locationObject = poi;
        toggleSearch(false);
        a("location:poi:click", new LatLng(poi.getDoubleValue("latitude"), poi.getDoubleValue("longitude")));
        a("location:poi:enableDone", null);
    }

    /** The map moves to [poi] without changing the selection. */
    public void animateMapTo(JSONObject poi) {
        a("location:poi:search:click", new LatLng(poi.getDoubleValue("latitude"), poi.getDoubleValue("longitude")));
    }

    /** The next page of places around the current position. */
    public void loadMore(double lat, double lng) {
        loadNearby(lat, lng, true);
    }

    private void loadNearby(double lat, double lng, final boolean more) {
        if (locationService == null) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("latitude", lat);
        body.put("longitude", lng);
        body.put("page", page);
        if (!more) {
            a("location:poi:showLoading", null);
        }
        locationService.searchNearbyPOI(body).subscribe(new Observer<JSONObject>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(JSONObject value) {
                a("location:poi:hideLoading", null);
                if (value.getIntValue("code") != 1000) {
                    a("location:poi:cancelMore", null);
                    return;
                }
                JSONArray list = value.getJSONArray("data");
                if (!more) {
                    poiList.clear();
                }
                if (list != null && !list.isEmpty()) {
                    poiList.addAll(list);
                    page++;
                }
                a(poiList.isEmpty() ? "location:poi:showEmpty" : "location:poi:hideEmpty", null);
                a(more ? "location:poi:loadMore" : "location:poi:refresh", null);
                a("location:poi:cancelMore", null);
            }

            @Override
            public void onError(Throwable e) {
                a("location:poi:hideLoading", null);
                a("location:poi:cancelMore", null);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
