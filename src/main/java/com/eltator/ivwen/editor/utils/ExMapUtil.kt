/*
 * Lists installed navigation apps and starts route navigation in a chosen one. getInstallMaps
 * turns installed package names into labels through thirdMaps, and openMap takes a label, picks
 * the matching package and sends it an ACTION_VIEW intent carrying a destination URI built from
 * the coordinates and title.
 */
package com.eltator.ivwen.editor.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.umeng.apm.monitor.GrowthEventTracker

class ExMapUtil {
    companion object {
        private val gaode = "com.autonavi.minimap"
        private val baidu = "com.baidu.BaiduMap"
        private val tencent = "com.tencent.map"
        private val google = "com.google.android.apps.maps"

        private val gaodeLabel = ""
        private val baiduLabel = ""
        private val tencentLabel = ""
        private val googleLabel = ""

        /**
         * Only three packages are keys here, so the fourth package never contributes a label to
         * getInstallMaps even though openMap has a branch for it.
         */
        private val thirdMaps = hashMapOf(gaode to gaodeLabel, baidu to baiduLabel, tencent to tencentLabel)

        fun getInstallMaps(context: Context): ArrayList<String> {
            val installMaps: ArrayList<String> = ArrayList()
            // Flag 0 asks for basic package info only; each package whose name is a thirdMaps key
            // adds its label, in the order the package manager returns them.
            @Suppress("DEPRECATION") val packages = context.packageManager.getInstalledPackages(0)
            for (pi in packages) {
                val mapName = thirdMaps[pi.packageName]
                if (mapName != null) {
                    installMaps.add(mapName)
                }
            }

            return installMaps
        }

        fun openMap(context: Context, name: String?, dLatitude: Double?, dLongitude: Double?, title: String?) {
            // A missing name or coordinate ends the call with no intent sent; a null title is
            // still allowed and is concatenated as the text "null".
            if (name == null || dLatitude == null || dLongitude == null) return
            // Labels are compared in a fixed order and only the first matching branch runs.
            if (name == gaodeLabel) {
                GrowthEventTracker.a().a("location", "map_gd_click")
                // Coordinates are appended through Double.toString, so dLatitude 39.9 and
                // dLongitude 116.4 give dlat=39.9&dlon=116.4; the title is inserted as is.
                val uri = Uri.parse("amapuri://route/plan/?sourceApplication=com.eltator.ivwen" +
                        "&dlat=" + dLatitude +
                        "&dlon=" + dLongitude +
                        "&dname=" + title +
                        "&dev=1" +
                        "&t=2")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // setPackage limits the intent to that one app, so if it is not installed
                // startActivity throws ActivityNotFoundException instead of offering another
                // handler.
                intent.setPackage(gaode)
                context.startActivity(intent)
            } else if (name == baiduLabel) {
                GrowthEventTracker.a().a("location", "map_bd_click")
                val uri = Uri.parse("baidumap://map/direction?" +
                        "src=com.eltator.ivwen&" +
                        "destination=name:" + title + "|latlng:" + dLatitude + "," + dLongitude + "&" +
                        "mode=driving")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage(baidu)
                context.startActivity(intent)
            } else if (name == tencentLabel) {
                val uri = Uri.parse("qqmap://map/routeplan?fromcoord=CurrentLocation&type=drive&tocoord=" + dLatitude + "," + dLongitude + "" + title + "")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage(tencent)
                context.startActivity(intent)
            } else if (name == googleLabel) {
                val uri = Uri.parse("google.navigation:q=" + dLatitude + "," + dLongitude)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.setPackage(google)
                context.startActivity(intent)
            }
        }
    }
}
