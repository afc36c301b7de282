package api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/** The resource server's calls: a file download and the node list of one content. */
interface ResService {
    @Streaming
    @GET
    fun download(@Url url: String): Call<ResponseBody>

    @GET("nodes")
    fun queryNodes(@Query("content") content: String, @Query("version") version: String): Call<ResponseBody>
}
