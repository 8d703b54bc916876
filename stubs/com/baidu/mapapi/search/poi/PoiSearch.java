// Stand-in for the Baidu search SDK's PoiSearch: searches a short local list of places (about a dozen
// each in 北京市, 天津市 and 邯郸市) by city and keyword, ten to a page; results reach the listener on the main
// thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    /** city|name|address|latitude|longitude (BD09LL) */
    private static final String[] PLACES = {
        "北京市|天安门广场|北京市东城区东长安街|39.9172|116.4105",
        "北京市|故宫博物院|北京市东城区景山前街4号|39.9225|116.4037",
        "北京市|王府井步行街|北京市东城区王府井大街|39.9210|116.4175",
        "北京市|北京站|北京市东城区毛家湾胡同甲13号|39.9088|116.4337",
        "北京市|北京西站|北京市丰台区莲花池东路118号|39.9010|116.3278",
        "北京市|北京南站|北京市丰台区永外大街车站路12号|39.8713|116.3851",
        "北京市|国贸大厦|北京市朝阳区建国门外大街1号|39.9150|116.4655",
        "北京市|三里屯太古里|北京市朝阳区三里屯路19号|39.9400|116.4612",
        "北京市|望京SOHO|北京市朝阳区阜通东大街1号|40.0024|116.4875",
        "北京市|中关村广场|北京市海淀区中关村大街|39.9894|116.3222",
        "北京市|北京大学|北京市海淀区颐和园路5号|39.9930|116.3124",
        "北京市|首都国际机场|北京市顺义区首都机场路|40.0860|116.6096",
        "天津市|天津站|天津市河北区海河东路|39.1425|117.2171",
        "天津市|天津西站|天津市红桥区西站前街|39.1658|117.1701",
        "天津市|天津南站|天津市西青区张家窝镇|39.0638|117.0676",
        "天津市|五大道|天津市和平区马场道|39.1169|117.2001",
        "天津市|意式风情区|天津市河北区自由道|39.1427|117.2094",
        "天津市|古文化街|天津市南开区古文化街|39.1501|117.1987",
        "天津市|天津之眼|天津市红桥区三岔河口永乐桥|39.1595|117.1868",
        "天津市|滨江道步行街|天津市和平区滨江道|39.1290|117.2082",
        "天津市|南开大学|天津市南开区卫津路94号|39.1092|117.1746",
        "天津市|水上公园|天津市南开区水上公园北道|39.0976|117.1678",
        "天津市|于家堡金融区|天津市滨海新区于家堡|39.0184|117.7141",
        "天津市|滨海国际机场|天津市东丽区机场大道|39.1310|117.3527",
        "邯郸市|邯郸站|邯郸市浴新南大街|36.6120|114.4960",
        "邯郸市|邯郸东站|邯郸市邯郸东站广场|36.6150|114.5650",
        "邯郸市|丛台公园|邯郸市中华北大街|36.6290|114.5010",
        "邯郸市|邯郸博物馆|邯郸市中华北大街45号|36.6230|114.5000",
        "邯郸市|学步桥|邯郸市中华北大街|36.6370|114.4990",
        "邯郸市|赵苑公园|邯郸市中华北大街|36.6480|114.5020",
        "邯郸市|新世纪商业广场|邯郸市人民东路|36.6170|114.5080",
        "邯郸市|河北工程大学|邯郸市太极路19号|36.5850|114.5050",
        "邯郸市|邯郸学院|邯郸市学院北路530号|36.6540|114.5130",
        "邯郸市|邯郸市中心医院|邯郸市丛台路59号|36.6260|114.4930",
        "邯郸市|邯郸体育中心|邯郸市人民东路|36.6180|114.5300",
        "邯郸市|邯郸机场|邯郸市邯山区马头镇|36.5290|114.4320",
    };

    private static final int PAGE_CAPACITY = 10;
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Matches places whose city starts with the given city (e.g. "北京" or "北京市"; none given: any city)
     *  and whose name or address contains the keyword; the option's page of them. */
    public boolean searchInCity(PoiCitySearchOption option) {
        String city = option.city == null ? "" : option.city.trim();
        if (city.endsWith("市")) {
            city = city.substring(0, city.length() - 1);
        }
        String key = option.keyword == null ? "" : option.keyword.trim().toLowerCase();
        List<PoiInfo> matches = new ArrayList<>();
        for (String place : PLACES) {
            String[] f = place.split("\\|");
            if (!key.isEmpty() && f[0].startsWith(city)
                    && (f[1].toLowerCase().contains(key) || f[2].toLowerCase().contains(key))) {
                PoiInfo info = new PoiInfo();
                info.name = f[1];
                info.address = f[2];
                info.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                matches.add(info);
            }
        }
        int from = Math.min(option.pageNum * PAGE_CAPACITY, matches.size());
        final List<PoiInfo> found = new ArrayList<>(matches.subList(from, Math.min(from + PAGE_CAPACITY, matches.size())));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(found));
                }
            }
        });
        // This is always true here, while the SDK's return value tells whether the request could
        // be sent.
        return true;
    }

    /** Later results are dropped. */
    public void destroy() {
        // The SDK's destroy releases the search instance, but here only the listener is cleared.
        listener = null;
    }
}
