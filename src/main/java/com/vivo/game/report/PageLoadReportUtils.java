/*
 * Maps page codes, held as strings from "1" to "29" and "1001" to "1004", to page names. The
 * instance initializer runs on each construction, so every new PageNameMap starts with all 33
 * entries. The typed methods only delegate to HashMap. Codes "5" and "20" share one name, so a
 * value lookup matches both.
 */
package com.vivo.game.report;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public final class PageLoadReportUtils {
    public static final class PageNameMap extends HashMap<String, String> {
        {
            put("1", "模块化页");
            put("2", "排行页");
            put("3", "分类页");
            put("4", "发现页");
            put("5", "我的页");
            put("6", "详情页");
            put("7", "详情推荐tab页");
            put("8", "详情评论tab");
            put("9", "详情攻略tab");
            put("10", "详情论坛tab");
            put("11", "搜索激活页");
            put("12", "搜索联想页");
            put("13", "搜索结果页");
            put("14", "分类页二级分类页");
            put("15", "精选-每周最佳");
            put("16", "模块化更多页");
            put("17", "资料站");
            put("18", "服务站");
            put("19", "福利页");
            put("20", "我的页");
            put("21", "预约详情页");
            put("22", "详情页详情tab的游戏推荐");
            put("23", "预约详情页详情tab的游戏推荐");
            put("24", "详情页/预约详情页福利社tab");
            put("25", "应用启动");
            put("26", "版本预约详情页");
            put("27", "闪屏");
            put("28", "装机必备");
            put("29", "月度推荐");
            put("1001", "H5-会员");
            put("1002", "H5-大会员");
            put("1003", "H5-板块");
            put("1004", "H5");
        }

        /**
         * Overloads HashMap's Object-keyed method rather than overriding it; a caller whose key's
         * static type is Object reaches HashMap directly, with the same result.
         */
        public boolean containsKey(String key) {
            return super.containsKey(key);
        }

        public boolean containsValue(String value) {
            return super.containsValue(value);
        }

        public String get(String key) {
            return super.get(key);
        }

        public String getOrDefault(String key, String defaultValue) {
            return super.getOrDefault(key, defaultValue);
        }

        /**
         * Removing changes only this instance; the next new PageNameMap has the full table again.
         */
        public String remove(String key) {
            return super.remove(key);
        }

        public boolean remove(String key, String value) {
            return super.remove(key, value);
        }

        /**
         * These views are backed by the map, so removing from them removes from the table.
         */
        public Set<Entry<String, String>> getEntries() {
            return super.entrySet();
        }

        public Set<String> getKeys() {
            return super.keySet();
        }

        public int getSize() {
            return super.size();
        }

        public Collection<String> getValues() {
            return super.values();
        }
    }

    private PageLoadReportUtils() {
    }
}
