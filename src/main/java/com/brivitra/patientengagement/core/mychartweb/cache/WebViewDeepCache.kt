package com.brivitra.patientengagement.core.mychartweb.cache

import android.util.LruCache
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.brivitra.patientengagement.core.component.util.getApplicationComponent
import com.brivitra.patientengagement.core.utilities.DateUtil
import com.brivitra.patientengagement.core.utilities.file.FileUtil
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A control class encompassing all web resource caching
 *
 */
object WebViewDeepCache {
    private val cacheEnabled = AtomicBoolean(false)
    private val siteUrlPrefixes = ArrayList<String>()
    private var cacheableResources : List<WebCachableResource> = emptyList()

    @Synchronized
    private fun addSiteUrl(siteUrl:String){
        siteUrlPrefixes.add(siteUrl)
    }

    @JvmStatic
    fun addSiteUrlFromJumpToken(jumpTokenUrl:String?){
        if (!cacheEnabled.get()){
            return
        }
        if (jumpTokenUrl.isNullOrBlank()){
            return
        }
        // The site prefix is everything before the first "/authentication". For example,
        // "a/b/authentication/c" gives "a/b". A URL without that segment adds nothing.
        val index = jumpTokenUrl.indexOf("/authentication")
        if (index == -1){
            return
        }
        val siteUrl = jumpTokenUrl.substring(0, index)
        addSiteUrl(siteUrl)
    }

    private val resourceConfigs = LinkedHashMap<String, WebResourceConfig>()
    /**
     * Capacity is maxMemory / 8, in bytes. For example, a 256 MB heap gives a capacity of 33,554,432.
     */
    private val dataResourceCache = object: LruCache<String, String>((Runtime.getRuntime().maxMemory() / 8).toInt()) { // in cache units : 128K per 1MB of system ram max
        // Each value counts as two bytes per UTF-16 char. For example, a 1,000-character body
        // counts as 2,000.
        override fun sizeOf(key: String, value: String): Int {
            // provide an accurate byte count for our in memory data
            return value.length * 2
        }
    }
    private val noCacheUrls = ArrayList<String>()

    private fun getCacheDirectory():File?{
        val ctx = getApplicationComponent()?.appContext ?: return null
        val cacheDir = File(FileUtil.FileType.MYCHART_EXTERNAL_PERMANENT.getPath(ctx), "WebCache")
        cacheDir.mkdirs()
        return cacheDir
    }

    private var maxDiscUsage = 100_000_000L // maximum of 100MB disk usage
    /**
     * Set once at object initialisation from the files already in the cache directory, so files
     * written in earlier sessions count toward the limit. It is 0 when no application context is
     * available.
     */
    private var currentDiscUsage = getDiskUsage()
    private fun getDiskUsage(): Long {
        val dir = getCacheDirectory() ?: return 0
        var result = 0L
        dir.listFiles()?.forEach {
            result += it.length()
        }
        return result
    }

    private fun addDiskUsage(files:List<File>) {
        files.forEach {
            currentDiscUsage += it.length()
        }
    }

    /**
     * The length is read before deleting, because File.length() returns 0 once the file is gone.
     */
    private fun deleteCacheFile(file:File){
        currentDiscUsage-=file.length()
        file.delete()
    }

    private fun removeStoredData(config:WebResourceConfig){
        dataResourceCache.remove(config.guid)
        val cacheDir = getCacheDirectory() ?: return
        deleteCacheFile(File(cacheDir, "${config.guid}.config"))
        deleteCacheFile(File(cacheDir, "${config.guid}.data"))
    }

    /*
     * remove all private data configurations from the configuration list, or writing any of their data to disc
     */
    @JvmStatic
    fun clearPrivateRamEntries(){
        if (!cacheEnabled.get()){
            return
        }
        // Matching entries are collected first and removed in a second loop. Removing from
        // resourceConfigs while iterating its entries would throw ConcurrentModificationException.
        synchronized(this) {
            val list = LinkedHashMap<String, WebResourceConfig>()
            for ( config in resourceConfigs.entries){
                if (config.value.cacheType == CacheType.PrivateRAMOnly){
                    list[config.key] = config.value
                }
            }
            for ( config in list.entries){
                val item = resourceConfigs.remove(config.key)
                // remove from ram cache
                item?.guid?.let{
                    dataResourceCache.remove(it)
                }
            }
        }
    }

    /*
     * remove all associated cache files from the disc cache
     */
    @JvmStatic
    fun clearDiskCache(){
        val dir = getCacheDirectory() ?: return
        synchronized(this) {
            dir.listFiles()?.forEach {
                deleteCacheFile(it)
            }
        }
    }

    /*
     * clear all data from both the disc cache and all internal memory structures
     */
    @JvmStatic
    fun clearAllCaches(){
        synchronized(this) { resourceConfigs.clear() }
        dataResourceCache.evictAll()
        clearDiskCache()
    }

    /**
     * NoCache URLs are remembered so isCacheable rejects them on later requests. Every type still
     * gets its config and body put in RAM, but only FullCache is written to disk.
     */
    @Synchronized
    private fun storeResource(resource:WebResource){
        if (resource.config.cacheType == CacheType.NoCache){
            noCacheUrls.add(resource.config.forRequestUrl)
        }
        resourceConfigs[resource.config.forRequestUrl]?.let(::removeStoredData)
        resourceConfigs[resource.config.forRequestUrl] = resource.config
        dataResourceCache.put(resource.config.guid, resource.bodyString)
        if (resource.config.cacheType == CacheType.FullCache){
            writeToDiskCache(resource)
        }
    }

    private fun cacheLoadedResource(resource:WebResource?)
    {
        resource?.let(::storeResource)
    }

    private fun writeToDiskCache(resource:WebResource) {
        val cacheDir = getCacheDirectory() ?: return
        // This is an estimate of two bytes per char. The real UTF-8 size can differ, so the limit
        // is checked again after writing.
        val estimatedResourceDiscUsage = resource.bodyString.length*2
        if (currentDiscUsage + estimatedResourceDiscUsage >= maxDiscUsage){
            return
        }
        val configFile = File(cacheDir, "${resource.config.guid}.config")
        val dataFile = File(cacheDir, "${resource.config.guid}.data")
        // If either write fails, both files are removed so no config is left without its data.
        // Disk usage is not increased in that case.
        try {
            configFile.writeText(resource.config.toJson(), Charsets.UTF_8)
            dataFile.writeText(resource.bodyString, Charsets.UTF_8)
        } catch (e:Exception){
            configFile.delete()
            dataFile.delete()
            return
        }

        addDiskUsage(listOf(configFile, dataFile))
        // If the real sizes push usage over the limit, both files are deleted, and deleteCacheFile
        // subtracts their lengths back out.
        if (currentDiscUsage > maxDiscUsage){
            deleteCacheFile(configFile)
            deleteCacheFile(dataFile)
        }
    }

    @Synchronized
    private fun getCachedResponse(request:WebResourceRequest) : WebResourceResponse? {
        val config = resourceConfigs[request.url.toString()] ?: return null
        // A FullCache entry with no computable expiration counts as expired. A PrivateRAMOnly
        // entry with no expiration stays valid.
        when(config.cacheType){
            CacheType.FullCache -> {
                val expiration = config.computeExpiration()
                if (expiration == null || DateUtil.isInPast(expiration)){
                    return null // cached item is no longer valid, return null so we repull the resource and try again later
                }
            }
            CacheType.NoCache -> return null // technically code does not get into this function if the cache value is NoCache, but this condition must exist for compilation
            CacheType.PrivateRAMOnly -> {
                val expiration = config.computeExpiration()
                if (expiration != null && DateUtil.isInPast(expiration)){
                    return null
                }
            }
        }
        val cachedData = dataResourceCache[config.guid]
        // A blank body counts as a miss, the same as an evicted entry.
        if (!cachedData.isNullOrBlank()){
            return config.toWebResourceResponse(cachedData)
        }
        // from disc
        val dataFile = File(getCacheDirectory(), "${config.guid}.data")
        // On a RAM miss the body is read from the data file and put back into the LRU, so the next
        // hit is served from memory.
        if (dataFile.exists()){
            val dataString = dataFile.readText(Charsets.UTF_8)
            if (dataString.isNotBlank()){
                dataResourceCache.put(config.guid, dataString)
                return config.toWebResourceResponse(dataString)
            }
        }
        return null
    }

    /*
     * check if a request needs to be cached, and store it if necessary
     */
    @JvmStatic
    @JvmOverloads
    fun shouldInterceptRequest(request: WebResourceRequest?, loadAndCacheLater:Boolean = false) : WebResourceResponse? {
        if (!cacheEnabled.get()){
            return null
        }
        return interceptRequest(request, loadAndCacheLater)
    }

    /**
     * Configure the webview deep cache to interpret available cache intents
     * @param cacheableResources a list of the WebCachableResources that we would like to intercept
     * @param maxDiscUsage the maximum number of bytes we will use as disc space for caching. Once we all this limit, any items to be cached to disc will be silently ignored.
     */
    @JvmStatic
    fun configure(cacheableResources:List<WebCachableResource>, maxDiscUsage:Long, enabled:Boolean){
        this.cacheableResources = cacheableResources
        this.maxDiscUsage = maxDiscUsage
        applyEnabled(enabled)
    }

    /**
     * A request is cacheable only if its URL is not in noCacheUrls, starts with a registered site
     * prefix (ignoring case), and matches at least one configured resource.
     */
    @Synchronized
    private fun isCacheable(request: WebResourceRequest):Boolean{
        if (noCacheUrls.contains(request.url.toString())){
            return false
        }
        siteUrlPrefixes.forEach {
            if (request.url.toString().startsWith(it, true)){
                cacheableResources.forEach {
                    if (it.matchesRequest(request)){
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun interceptRequest(request: WebResourceRequest?, loadAndCacheLater:Boolean): WebResourceResponse? {
        if (request == null) return null
        if (!isCacheable(request)) return null
        val cachedResponse = getCachedResponse(request)
        if (cachedResponse != null) return cachedResponse
        // The async path returns null so the WebView loads the resource itself. The loaded result
        // is cached through the callback and served on later requests.
        if (loadAndCacheLater){
            WebResourceLoader.loadAsync(request, ::cacheLoadedResource)
        }
        else {
            val loadedResponse = WebResourceLoader.fetchResource(request) ?: return null
            storeResource(loadedResponse)
            // The response is rebuilt from the cache rather than from the loaded object. For
            // NoCache this gives null, so the WebView fetches the resource again itself.
            return getCachedResponse(request)
        }
        return null
    }

    private fun applyEnabled(enabled: Boolean) {
        // caching is kept disabled regardless of the requested setting
        updateEnabled(false)
    }

    @JvmStatic
    fun updateEnabled(enabled:Boolean) {
        // intentionally does nothing
    }
}
