/*
 * Keeps an in-memory list of shop links parsed from a JSON array stored in the prefs store, and
 * finds the user-print link among them. The private constructor runs loadHotItems, so each
 * instance from create() starts filled, and calling loadHotItems again clears the list and rereads
 * it. The static syncPendingTrades works on its own: it reads a stored TradeResponse, reports each
 * trade that has an order through axp.a, and rewrites the stored JSON after a callback removes
 * that trade.
 */
package com.eltator.ivwen.mpbook.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.eltator.ivwen.mpcommon.bean.appold.ShopInfo;
import com.eltator.ivwen.mpcommon.bean.appold.TradeResponse;
import com.eltator.ivwen.mpcommon.bean.other.BaseBean;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.axl;
import com.umeng.apm.monitor.axp;
import com.umeng.apm.monitor.DefaultPrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotItemsService {

    /**
     * Public and mutable; entries keep the order of the stored array.
     */
    public ArrayList<ShopInfo.ShopLink> hotItems = new ArrayList<>();

    private HotItemsService() {
        loadHotItems();

    }

    public static HotItemsService create(){
        return new HotItemsService();
    }

    public void loadHotItems() {
        hotItems.clear();
        String hotItemInfo = DefaultPrefsStore.a().b("hottoolitems.json_content");
        AppLog.d("hot","HotItemsService and init ::" + hotItemInfo);
        // The stored value may be the literal text "null", which is skipped like an empty value,
        // leaving the list empty.
        if (!TextUtils.isEmpty(hotItemInfo) && !hotItemInfo.equals("null") && !hotItemInfo.equals("")) {
            AppLog.d("hot","!TextUtils.isEmpty(hotItemInfo) && !hotItemInfo.equals");
            try {
                AppLog.d("hot","!TextUtils.isEmpty(hotItemInfo) && !hotItemInfo.equals try");
                // Each element must be a JSON object; it is turned back into a string so Gson can
                // map it onto ShopLink.
                JSONArray jsonArray = new JSONArray(hotItemInfo);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ShopInfo.ShopLink shopLink = new Gson().fromJson(jsonObject.toString(), ShopInfo.ShopLink.class);
                    this.hotItems.add(shopLink);
                }
            } catch (Exception e) {
                AppLog.d("hot","!TextUtils.isEmpty(hotItemInfo) && !hotItemInfo.equals Exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first link in list order whose URL contains the path, or null when none matches
     * or the list is empty.
     */
    public ShopInfo.ShopLink findUserPrintItem(){
        for (ShopInfo.ShopLink hotItem : hotItems) {
            if (!TextUtils.isEmpty(hotItem.getLink_url()) && hotItem.getLink_url().contains("/print/userprint")) {
                return hotItem;
            }
        }
        return null;
    }

    public static void syncPendingTrades() {
        String pendingTrades = DefaultPrefsStore.a().b(DefaultPrefsStore.b.ag, "");
        if (TextUtils.isEmpty(pendingTrades)) {
            return;
        }
        // The stored text must parse as a TradeResponse; the whole response object is kept so it
        // can be saved again after removals.
        final TradeResponse response = new Gson().fromJson(pendingTrades, TradeResponse.class);
        final List<TradeResponse.Trade> trades  = response.data;
        if (trades.size() <= 0) {
            return;
        }
        for (final TradeResponse.Trade trade : trades) {
            AppLog.g("trade_no", trade.order);
            AppLog.g("trade_no", trade.state + "");
            // Trades without an order are never reported and stay in the stored list.
            if (!TextUtils.isEmpty(trade.order)) {
                // A reported trade, or one rejected with a code below 9000, is dropped from the pending list
                axp.a(trade.order, trade.state, new axl.a_2<BaseBean>() {
                    @Override
                    public void a(BaseBean baseBean) {
                        // Each callback removes only its own trade and then saves the whole
                        // remaining response, so the store reflects every removal made so far.
                        response.data.remove(trade);
                        String data = new Gson().toJson(response);
                        DefaultPrefsStore.a().c(DefaultPrefsStore.b.ag, data);
                    }

                    @Override
                    public void a(int err) {
                        // For example, an error of 8999 removes the trade, while 9000 leaves it
                        // stored so a later syncPendingTrades call reports it again.
                        if (err < 9000) {
                            response.data.remove(trade);
                            String data = new Gson().toJson(response);
                            DefaultPrefsStore.a().c(DefaultPrefsStore.b.ag, data);
                        }
                    }
                });
            }
        }
    }
}
