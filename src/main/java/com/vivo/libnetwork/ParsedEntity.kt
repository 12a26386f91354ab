/*
 * Carries one parsed response: its items, paging state, messages and the settings that decide
 * whether it is written to the local cache. Caching is on only when three things hold: cacheType
 * differs from NetworkHolder's default cache method, the entity is on page cachePage, and auto
 * caching has not been turned off.
 */
package com.vivo.libnetwork

import android.content.Context
import android.text.TextUtils
import java.io.Serializable

/**
 * Describe: 本地解析的数据封装类
 */
open class ParsedEntity<T> @JvmOverloads constructor(cacheMethod: Int? = null) :
    Serializable {
    var url: String? = null
    var value: String? = null

    /** 请求唯一标识  */
    var requestKey: String? = null

    /** 请求返回的时间戳  */
    var timestamp: Long = 0
        /**
         * Writes go only through setTimestamp or setTimestampNotSave.
         */
        private set

    /**
     * 设置时间戳，开启缓存时一并保存
     *
     * @param timestamp 新的时间戳
     */
    fun setTimestamp(context: Context, timestamp: Long) {
        // The value is always set; it is reported for saving only when caching is on.
        this.timestamp = timestamp
        if (enableCache()) {
            NetworkHolder.getInstance().saveTimestamp(context, cacheType, timestamp)
        }
    }

    /**
     * 仅设置时间戳，不做保存
     *
     * @param timestamp 新的时间戳
     */
    fun setTimestampNotSave(timestamp: Long) {
        this.timestamp = timestamp
    }

    /**
     * 是否是缓存的数据，由更外层的逻辑写入，网络请求的数据默认为false
     *
     * @return true-缓存数据，false-网络数据
     */
    var isCacheData: Boolean = false

    /** 缓存方式  */
    var cacheType: Int = NetworkHolder.getInstance().defaultCacheMethod

    var tag: Any? = null

    /**
     * 缓存的记录文件名，可空
     */
    var cacheFileName: String? = null
    var isRefreshFromPullDown: Boolean = false
    var errorMsg: String? = null

    // 一段自定义的文字，如个灵成功显示toast
    var successToast: String? = null

    /**
     * 当前读取的目标页数
     */
    var pageIndex: Int = 1

    /**
     * 实际读取的页数，默认为 -1
     */
    var realPageIndex: Int = -1

    /**
     * Cookie信息
     */
    var cookieMap: Map<String, String>? = null

    open var message: String? = null

    /**
     * 是否加载完成
     */
    var isLoadCompleted: Boolean = false

    /**
     * 解析到List时，此处为泛型数据List
     */
    open var itemList: List<T>? = null

    /**
     * 是否禁用自动缓存
     */
    private var mDisableAutoCache = false

    /**
     * 部分接口需要标识数据来自第三方，如baidu
     */
    var dataFrom: String? = null

    init {
        // Runs after the field initializer above, so a null argument keeps the holder default and
        // any other value replaces it.
        cacheType = cacheMethod ?: NetworkHolder.getInstance().defaultCacheMethod
    }

    open fun getCacheMethod(): Int {
        return NetworkHolder.getInstance().defaultCacheMethod
    }

    fun disableAutoCache() {
        mDisableAutoCache = true
    }

    fun enableCache(): Boolean {
        // For example, an entity built with no argument has cacheType equal to the default, so
        // this is false. An entity built with another method gives true on page 1, and false on
        // page 2 or after disableAutoCache.
        return cacheType != NetworkHolder.getInstance().defaultCacheMethod && pageIndex == cachePage && !mDisableAutoCache
    }

    fun noData(): Boolean {
        // A null list counts as no data, matching isEmptyEntity.
        return itemList?.isEmpty() ?: true
    }

    fun isDataFromThirdParty(): Boolean {
        return !TextUtils.isEmpty(dataFrom) && dataFrom == "baidu"
    }

    /**
     * 是否首页已经加载出来了
     */
    fun isFirstPageLoaded(): Boolean {
        // True while realPageIndex is still at its -1 default, or when pageIndex is 1.
        return realPageIndex == -1 || pageIndex == cachePage
    }

    fun copyOf(entity: ParsedEntity<*>) {
        // Only these four fields are copied; items, pageIndex, cache and timestamp fields keep
        // their own values.
        isLoadCompleted = entity.isLoadCompleted
        dataFrom = entity.dataFrom
        message = entity.message
        realPageIndex = entity.realPageIndex
    }

    companion object {
        const val cachePage = 1

        @JvmStatic
        fun isEmptyEntity(entity: ParsedEntity<*>?): Boolean {
            return entity?.itemList?.isEmpty() ?: true
        }
    }
}
