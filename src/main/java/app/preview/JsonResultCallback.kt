/*
 * Handles the reply to a node query. A body that is empty or exactly "[]" is ignored. Any other
 * body is parsed with the given Gson type, and its nodes go to the listener's onUpgrade. The raw
 * JSON and its version number are then stored under resName.
 */
package app.preview

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.lib.request.JsonResult
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class JsonResultCallback(private val type: Type,private val context: Context,private val resName:String,private val listener:PreviewCache.ResultListener<Any>): Callback<ResponseBody> {

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val result = response.body()?.string()

        if(result.isNullOrEmpty() || TextUtils.equals("[]",result)){
            return
        }
        runCatching {
            Log.d("JsonResultCallback", "${Thread.currentThread()}")
            // type is the parameterized JsonResult type built in fetchNodes, so nodes hold that
            // element type.
            val jsonResult = Gson().fromJson<JsonResult<Any>>(result, type)
            jsonResult?.nodes?.run {
                listener.onUpgrade(this)
            }
            ZipUtils.saveJson(context, resName,result)
            // A null version throws here and runCatching swallows it, so the JSON is saved but the
            // stored version keeps its old value.
            val savedVersion = jsonResult.version!!.toInt()
            context.getSharedPreferences("req_pref_name", Context.MODE_PRIVATE)
                .edit().putInt("${resName}version",savedVersion).commit()
        }
    }
}
