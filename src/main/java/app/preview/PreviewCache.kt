/*
 * Shows preview images for a resource zip URL and keeps resource metadata in step with the server.
 * showPreview maps the URL to a folder under res/preview and loads an image from it if one exists.
 * Otherwise it deletes older folders for the same zip, parks the view in pendingViews and starts a
 * PreviewLoadTask on ThreadPool. Once the zip is unpacked, unzipAndApply loads the image into
 * every parked view whose tags still match and removes the entry. downloadZip and fetchNodes each
 * build a fresh Retrofit client from createHttpClient, and fetchNodes replays the cached JSON
 * before asking the server for newer nodes.
 */
package app.preview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.annotation.WorkerThread
import api.ResService
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lib.request.JsonResult
import com.lib.request.NodeBean
import interceptor.BaseInterceptor
import interceptor.CacheInterceptor
import interceptor.ContextInterceptor
import interceptor.NetworkCacheInterceptor
import java.io.File
import java.io.FileFilter
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import util.ThreadPool

object PreviewCache {

    /**
     * onResult receives nodes parsed from the local JSON cache in fetchNodes. onUpgrade receives
     * nodes from a fresh server reply in JsonResultCallback.
     */
    interface ResultListener<T> {
        fun onUpgrade(nodes: ArrayList<NodeBean<T>>)
        fun onResult(nodes: ArrayList<NodeBean<T>>)
    }

    /**
     * ZipDownloadCallback calls onSuc and onError from its worker. downloadZip may also call onSuc
     * directly on the caller's thread.
     */
    interface DownloadCallback {
        @WorkerThread
        fun onSuc()

        @WorkerThread
        fun onProgress()

        @WorkerThread
        fun onError()
    }

    /**
     * Version sent to the server when no usable cache exists, and the default when no version has
     * been stored.
     */
    const val NONE = 0x0

    /**
     * Key is the full zip URL, value the views waiting for it; a present key means a load has
     * already been started. Every access is inside synchronized(pendingViews), and the weak
     * references let waiting views be collected, which unzipAndApply then skips.
     */
    private val pendingViews: HashMap<String, ArrayList<WeakReference<View>>> = hashMapOf()

    object PreviewUtils {

        fun showPreview(context: Context, view: ImageView, name: String, urlZip: String) {
            // The literal text "null" is treated like an empty URL.
            if (urlZip.isNullOrEmpty() || urlZip == "null") {
                //空串，直接清空
                view.setImageDrawable(null)
                view.background = null
                return
            }
            val rootFile = File(context.getExternalFilesDir(null), "res")
            val zipName = urlZip.substring(urlZip.lastIndexOf("/") + 1, urlZip.lastIndexOf("?").takeIf { it != -1 } ?: urlZip.length).replace(Regex(".zip"), "")
            //先显示存在的
            val preFile =
                File(File(rootFile, "preview"), zipName.let {
                    // Up to seven characters after "?" are appended, since the end index is
                    // lastIndex + 8, exclusive. For the example above, "v=12345" is appended,
                    // giving the folder "skinv=12345", so each query version gets its own folder.
                    val lastIndex = urlZip.lastIndexOf("?")
                    if (lastIndex != -1) {
                        val endIndex = if (lastIndex + 8 > urlZip.length) urlZip.length else lastIndex + 8
                        "$it${urlZip.substring(lastIndex + 1, endIndex)}"
                    } else {
                        it
                    }
                })
            val pngPreFile = File(preFile, "${name}.png")
            // Candidates are checked as png, 9.png, jpg, jpeg; svg is the fallback even when
            // missing, which is why showFile.exists() is checked next.
            val showFile = when {
                pngPreFile.exists() -> pngPreFile
                File(preFile, "${name}.9.png").exists() -> File(preFile, "${name}.9.png")
                File(preFile, "${name}.jpg").exists() -> File(preFile, "${name}.jpg")
                File(preFile, "${name}.jpeg").exists() -> File(preFile, "${name}.jpeg")
                else -> File(preFile, "${name}.svg")
            }
            if (showFile.exists()) {
                //有就显示
                view.setTag(R.id.previewView_tag_url, null)
                view.setTag(R.id.previewView_tag_show_res_path, null)
                // 16 px rounded corners over a center crop, with no placeholder.
                loadIntoView(context, view, showFile, 16, null)
            } else {
                // Older versions of this zip's folder (named zipName plus another query part) are
                // removed, other zips' folders stay: the contents of a directory first, then the
                // entry itself.
                val rootFiles = File(rootFile, "preview").listFiles(object : FileFilter {
                    override fun accept(pathname: File?): Boolean {
                        return pathname?.name != preFile.name && pathname?.name?.startsWith(zipName) == true
                    }
                })
                rootFiles?.forEach {
                    runCatching {
                        if (it.exists()) {
                            //删除，如果是文件夹删除内部所有
                            if (it.isDirectory) {
                                // Directory contents go through ZipUtils.deleteFile before the
                                // directory itself. runCatching confines a failure to this entry,
                                // so the other folders are still processed.
                                it.listFiles()!!.forEach {
                                    ZipUtils.deleteFile(it)
                                }
                            }
                            it.delete()
                        }
                    }
                }
                // The view stays blank until the unzipped image is applied.
                view.setImageDrawable(null)
                view.background = null
                synchronized(pendingViews) {
                    // A second request for a URL already loading only joins the waiting list, so
                    // one task runs per URL.
                    if (pendingViews.containsKey(urlZip)) {
                        //有正在下载，挂起
                        val views = pendingViews[urlZip]
                        view.setTag(R.id.previewView_tag_url, urlZip)
                        // The stored path may be the missing svg fallback. unzipAndApply only uses
                        // it to rebuild the base name with the extension stripped.
                        view.setTag(R.id.previewView_tag_show_res_path, showFile.path)
                        views!!.add(WeakReference(view))
                        return
                    }
                    //没有正在下载，就挂起，准备下载
                    pendingViews[urlZip] = ArrayList<WeakReference<View>>().apply {
                        view.setTag(R.id.previewView_tag_url, urlZip)
                        view.setTag(R.id.previewView_tag_show_res_path, showFile.path)
                        add(WeakReference(view))
                    }
                }
                //没有下载过就下载
                ThreadPool.execute(PreviewLoadTask(urlZip, preFile, context))
            }
        }

        private fun loadIntoView(
            context: Context,
            view: View,
            imgFile: File,
            dimens: Int,
            defaultDrawable: Drawable?
        ) {
            Log.d("getDisplayedImage", "$imgFile")
            val request = Glide.with(context).load(imgFile).placeholder(defaultDrawable)
            // With dimens of 0 or less the image is loaded without crop or rounding.
            if (dimens > 0) {
                request.apply(RequestOptions().transform(MultiTransformation(CenterCrop(), RoundedCorners(dimens))))
            }
            // The drawable is set as the view's background, not an ImageView source. Failed or
            // cleared loads leave the view unchanged.
            request.into(object : CustomViewTarget<View, Drawable>(view) {
                override fun onResourceCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    view.post {
                        view.background = resource
                    }
                }
            })
        }

        /**
         * @param previewFile 指向包含几张预览图的文件夹
         */
        fun unzipAndApply(urlZip: String, previewFile: File, context: Context, dimens: Int,overrideDrawable:Drawable?) {
            // If unzipping throws, the views are left blank and the entry is removed, so the next
            // showPreview for this URL starts a new task.
            runCatching {
                ZipUtils.unzip(urlZip, previewFile.path)
            }.onSuccess {
                synchronized(pendingViews) {
                    // Skips collected views, and views whose URL tag has changed since they were
                    // parked because they now show another zip.
                    pendingViews[urlZip]?.forEach {
                        it.get()?.let { view ->
                            if (view.getTag(R.id.previewView_tag_url) == urlZip) {
                                (view.getTag(R.id.previewView_tag_show_res_path) as? String)?.takeIf { it.lastIndexOf(".") > 0 }?.let { oldPath ->
                                    val pathLong = oldPath.substring(0, oldPath.lastIndexOf("."))
                                    // The extension is stripped from the stored path, e.g.
                                    // ".../icon.svg" becomes ".../icon", and png, 9.png, jpg, jpeg,
                                    // svg are retried in that order.
                                    val tmpFile = File("${pathLong}.png").takeIf { it.exists() }
                                        ?: File("${pathLong}.9.png").takeIf { it.exists() }
                                        ?: File("${pathLong}.jpg").takeIf { it.exists() }
                                        ?: File("${pathLong}.jpeg").takeIf { it.exists() }
                                        ?: File("${pathLong}.svg")
                                    if (tmpFile.exists()) {
                                        // Glide writes its request tag on the view: on the view's thread.
                                        view.post { loadIntoView(context, view, tmpFile, dimens, overrideDrawable) }
                                    }
                                }
                            }
                        }
                    }
                    // Removal happens under the same lock as the loop, so a showPreview arriving
                    // afterwards starts a fresh entry and task.
                    pendingViews.remove(urlZip)
                }
            }.onFailure {
                //失败也要清除
                synchronized(pendingViews) { pendingViews.remove(urlZip) }
            }
        }

        /** 下载对应 url 的文件 */
        fun downloadZip(context: Context, url: String, targetFile: File, callback: DownloadCallback) {
            // An empty URL returns without calling any callback method.
            if (url.isEmpty()) {
                return
            }
            // Any existing non-empty target file counts as downloaded, and onSuc runs on the
            // caller's thread.
            if (targetFile.exists() && targetFile.length() > 0) {
                //已经下载过
                callback.onSuc()
                return
            }
            //下载
            val httpClient = createHttpClient(context)
            // A new client and Retrofit instance are built on every call.
            val retrofit = Retrofit.Builder().client(httpClient).baseUrl("https://res.example/").addConverterFactory(GsonConverterFactory.create()).build()
            retrofit.create(ResService::class.java).download(url).enqueue(ZipDownloadCallback(targetFile, callback))
        }

        private fun createHttpClient(context: Context): OkHttpClient {
            // Each client gets a 10 MiB response cache in cacheDir/request_cache and 10-second
            // connect, read and write timeouts. NetworkCacheInterceptor is a network interceptor;
            // the other three are application interceptors, run in the order added.
            val cacheDir = File(context.cacheDir, "request_cache")
            return OkHttpClient().newBuilder()
                //缓存
                .cache(Cache(cacheDir, 10L * 1024 * 1024))
                //超时时间 单位毫秒
                .connectTimeout(10_000, TimeUnit.MILLISECONDS)
                .readTimeout(10_000, TimeUnit.MILLISECONDS)
                .writeTimeout(10_000, TimeUnit.MILLISECONDS)
                //添加拦截
                .addNetworkInterceptor(NetworkCacheInterceptor(context)).addInterceptor(CacheInterceptor(context)).addInterceptor(ContextInterceptor(context)).addInterceptor(BaseInterceptor())
                .build()
        }

        /** 查找本地已解压的预览图 */
        fun findPreviewFile(context: Context, name: String, urlZip: String): File? {
            // Uses the same folder naming as showPreview. It does not try 9.png, and it returns
            // null instead of a missing svg path.
            if (urlZip.isEmpty() || urlZip == "null") {
                return null
            }
            val rootFile = File(context.getExternalFilesDir(null), "res")
            val preFile = urlZip.substring(urlZip.lastIndexOf("/") + 1, urlZip.lastIndexOf("?").takeIf { it != -1 } ?: urlZip.length).replace(Regex(".zip"), "").run {
                val lastIndex = urlZip.lastIndexOf("?")
                if (lastIndex != -1) {
                    val endIndex = if (lastIndex + 8 > urlZip.length) urlZip.length else lastIndex + 8
                    "$this${urlZip.substring(lastIndex + 1, endIndex)}"
                } else {
                    this
                }
            }.let {
                File(File(rootFile, "preview"), it)
            }
            val pngPreFile = File(preFile, "${name}.png")
            return when {
                pngPreFile.exists() -> pngPreFile
                File(preFile, "${name}.jpg").exists() -> File(preFile, "${name}.jpg")
                File(preFile, "${name}.jpeg").exists() -> File(preFile, "${name}.jpeg")
                File(preFile, "${name}.svg").exists() -> File(preFile, "${name}.svg")
                else -> null
            }
        }

        /**
         * 获取对应资源的元数据
         *
         * @param context		上下文
         * @param resName       资源名称
         * @param listener      资源信息监听
         * @param noteContents  要获取的内容
         */
        fun fetchNodes(
            context: Context,
            baseUrl: String,
            resName: String,
            noteContents: String,
            listener: ResultListener<Any>,
            type: Type
        ) {
            val okHttpClient: OkHttpClient = createHttpClient(context)
            val retrofit = Retrofit.Builder().client(okHttpClient).baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
            val resJsonFile = File(File(context.getExternalFilesDir(null), "res"), resName)
            // The whole cached file is read if present; otherwise the empty string skips the cache
            // step below.
            val resJsonStr = if (resJsonFile.exists()) {
                ZipUtils.readText(resJsonFile)
            } else {
                ""
            }

            // Builds JsonResult<type>, e.g. JsonResult<Foo> for type Foo. Gson needs this for the
            // generic nodes, and the same Type goes to JsonResultCallback.
            val jsonResultType = TypeToken.getParameterized(JsonResult::class.java, type).type

            // Read before the cache check, but only sent if the cache parses.
            val savedVersion = context.getSharedPreferences("req_pref_name", Context.MODE_PRIVATE).getInt("${resName}version", NONE)
            //有本地缓存时才带上已保存的版本号
            var version = NONE
            if (resJsonStr.isNotEmpty()) {
                //有缓存则读取本地缓存并回调
                runCatching {
                    // Parse errors and exceptions thrown by onResult both land in onFailure,
                    // leaving version at NONE.
                    val jsonResult: JsonResult<Any> = Gson().fromJson(resJsonStr, jsonResultType)
                    jsonResult?.nodes?.run {
                        listener.onResult(this)
                    }
                }.onSuccess {
                    // The saved version is sent only when the cached JSON parsed, so a corrupt
                    // cache is answered in full and replaced.
                    version = savedVersion
                }
            }
            // The version is sent as text ("0" when NONE). Cached nodes reach onResult
            // synchronously before this query is enqueued, so the listener sees them before any
            // onUpgrade.
            retrofit.create(ResService::class.java).queryNodes(noteContents, version.toString()).enqueue(JsonResultCallback(jsonResultType, context, resName, listener))
        }


    }

}
