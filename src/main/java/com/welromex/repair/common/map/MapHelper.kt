/*
 * Detects which of three map apps (Baidu, AMap, Tencent) are installed and sends a coordinate to
 * one of them through a deep-link intent. init fills the three installed flags, and openMap reads
 * them: with two or more apps it shows BottomSheet, with exactly one it opens that app directly,
 * and with none it shows a toast. BottomSheet stores the tapped row in tapIndex and launches the
 * matching open function from its dismiss listener. Coordinates arrive in Baidu's system; the AMap
 * and Tencent paths convert them first, while the Baidu path does not.
 */
package com.welromex.repair.common.map

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.welromex.repair.R
import com.welromex.repair.common.log
import com.welromex.repair.common.toastShow

// 地图相关
object MapHelper {

    /**
     * Row codes kept in BottomSheet.tapIndex: TAP_ONE opens AMap, TAP_TWO Baidu and TAP_THREE
     * Tencent; TAP_INIT opens nothing.
     */
    private const val TAP_INIT = -1
    private const val TAP_ONE = 1
    private const val TAP_TWO = 2
    private const val TAP_THREE = 3


    @Retention(AnnotationRetention.RUNTIME)
    private annotation class TapIndex

    // 百度地图
    var isBaiduInstalled: Boolean = false
    // 高德地图
    var isGaodeInstalled: Boolean = false
    // 腾讯地图
    var isTencentInstalled: Boolean = false

    fun init(context: Context) {
        // Handler() binds to the calling thread's looper, so the scan runs later on that thread.
        // Until it runs, all three flags read false, and openMap would show the no-map toast.
        Handler().post {
            // GET_ACTIVITIES asks the package manager for activity info as well; only the package
            // names are used here.
            val packageInfo = context.packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES)
            val installedPackages = packageInfo.filter {
                it.packageName == "com.baidu.BaiduMap" ||
                        it.packageName == "com.autonavi.minimap" ||
                        it.packageName == "com.tencent.map"
            }.map { it.packageName }

            isBaiduInstalled = installedPackages.contains("com.baidu.BaiduMap")
            isGaodeInstalled = installedPackages.contains("com.autonavi.minimap")
            isTencentInstalled = installedPackages.contains("com.tencent.map")
        }
    }

    // 百度地图
    private fun getBaiDuUrl(lat: Double, lon: Double) = "baidumap://map/geocoder?location=$lat,$lon&src=andr.baidu.openAPIdemo"

    // 高德地图
    private fun getGaoDeUrl(lat: Double, lon: Double) = "androidamap://viewReGeo?sourceApplication=softname&lat=$lat&lon=$lon&dev=0"

    // 腾讯地图
    private fun getTencentUrl(lat: Double, lon: Double) = "qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&tocoord=$lat,$lon"

    // 打开高德地图
    fun openGaoDeMap(context: Context, lat: Double, lon: Double) {
        // The incoming point is treated as Baidu coordinates and converted into the AMap
        // coordinate system before the URL is built.
        val converter = CoordinateConverter(context)
        converter.from(CoordinateConverter.CoordType.BAIDU)
        try {
            converter.coord(DPoint(lat, lon))
            val dPoint = converter.convert()
            log { "lon,lat ${dPoint.longitude},${dPoint.latitude}" }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setPackage("com.autonavi.minimap")
            intent.data = Uri.parse(getGaoDeUrl(dPoint.latitude, dPoint.longitude))
            context.startActivity(intent)
        } catch (e: Exception) {
            // Any failure, such as a failed conversion or no activity for the intent, is only
            // printed, and the user sees nothing.
            e.printStackTrace()
        }
    }

    // 打开百度地图
    fun openBaiDuMap(context: Context, lat: Double, lon: Double) {
        try {
            val intent = Intent()
            // lat and lon go into the URL unconverted, unlike the other two paths. No package is
            // set, so resolution relies on the baidumap scheme alone.
            intent.data = Uri.parse(getBaiDuUrl(lat, lon))
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 打开腾讯地图
    fun openTencentMap(context: Context, lat: Double, lon: Double) {
        val converter = CoordinateConverter(context)
        converter.from(CoordinateConverter.CoordType.BAIDU)
        try {
            // Same Baidu-to-AMap conversion as openGaoDeMap, applied before the point is put into
            // the route URL as the destination.
            converter.coord(DPoint(lat, lon))
            val dPoint = converter.convert()
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse(getTencentUrl(dPoint.latitude, dPoint.longitude))
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // 只有都为true，或者有一个为false,才有效
    fun isOneFalseAtMost(vararg items: Boolean): Boolean {
        var countFalse = 0
        items.forEach {
            if (!it) {
                countFalse++
            }
        }
        // Zero or one false passes. With the three install flags, (true, true, false) has one
        // false and returns true, while (true, false, false) has two and returns false. In effect,
        // it means at least two apps are installed. An empty call also returns true.
        return countFalse == 1 || countFalse == 0
    }

    // 底部菜单栏
    object BottomSheet {

        @TapIndex
        var tapIndex: Int = TAP_INIT

        fun showBottomSheet(context: Context, lat: Double, lon: Double) {
            // Reset because tapIndex lives in a shared object and would otherwise keep the
            // previous dialog's choice.
            tapIndex = TAP_INIT
            val dialog = Dialog(context, R.style.DialogTheme)
            val contentView = View.inflate(context, R.layout.map_bottom_sheet_layout, null)
            dialog.setContentView(contentView)

            val tv = contentView.findViewById<View>(R.id.tv) as TextView
            val tv1 = contentView.findViewById<View>(R.id.tv1) as TextView
            val tv2 = contentView.findViewById<View>(R.id.tv2) as TextView
            val tvCancel = contentView.findViewById<View>(R.id.tv_cancel) as TextView

            // Rows for apps that are not installed are removed, so every visible row opens an
            // installed app.
            tv.visibility = if (isGaodeInstalled) View.VISIBLE else View.GONE

            tv1.visibility = if (isBaiduInstalled) View.VISIBLE else View.GONE

            tv2.visibility = if (isTencentInstalled) View.VISIBLE else View.GONE

            // Launching from the dismiss listener opens the map only after the sheet has closed. A
            // back press or outside tap dismisses with TAP_INIT, so nothing opens.
            dialog.setOnDismissListener {
                when (tapIndex) {
                    TAP_ONE -> openGaoDeMap(context, lat, lon)
                    TAP_TWO -> openBaiDuMap(context, lat, lon)
                    TAP_THREE -> openTencentMap(context, lat, lon)
                }
            }

            tv.setOnClickListener {
                tapIndex = TAP_ONE
                dialog.dismiss()
            }

            tv1.setOnClickListener {
                tapIndex = TAP_TWO
                dialog.dismiss()
            }

            tv2.setOnClickListener {
                tapIndex = TAP_THREE
                dialog.dismiss()
            }

            tvCancel.setOnClickListener {
                tapIndex = TAP_INIT
                dialog.dismiss()
            }

            val window: Window = dialog.window!!
            // Anchored at the bottom, full width and content height, so the dialog looks like a
            // bottom sheet.
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            dialog.show()
        }

    }

    fun openMap(context: Context, lat: Double, lon: Double) {
        // The sheet appears when at least two apps are installed. Otherwise the when picks the
        // single installed app, checking AMap first, and falls back to a toast when none is
        // installed.
        if (isOneFalseAtMost(isBaiduInstalled, isGaodeInstalled, isTencentInstalled)) {
            BottomSheet.showBottomSheet(context, lat, lon)
        } else {
            when {
                isGaodeInstalled -> openGaoDeMap(context, lat, lon)
                isBaiduInstalled -> openBaiDuMap(context, lat, lon)
                isTencentInstalled -> openTencentMap(context, lat, lon)
                else -> toastShow(context, context.getString(R.string.str_map_nomap))
            }
        }
    }

}
