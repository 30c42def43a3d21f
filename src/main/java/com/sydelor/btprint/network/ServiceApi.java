package com.sydelor.btprint.network;

import com.sydelor.btprint.bean.BaseEntity;
import com.sydelor.btprint.bean.ConvertEntity;
import com.sydelor.btprint.bean.LowerPcEntity;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Calls to the app's server: firmware check and download, Word/Excel to PDF conversion.
 */
public interface ServiceApi {

    /**
     * Newest firmware for a printer model; id is the printer's current version with the dots
     * removed ("V1.4.5" -> "145").
     */
    @GET("lowerPc/detail")
    Call<BaseEntity<LowerPcEntity>> getLowerPcDetail(@Query("id") String id, @Query("deviceName") String deviceName);

    /**
     * Streams any file by its full URL.
     */
    @Streaming
    @GET
    Call<ResponseBody> executeDownload(@Url String url);

    /**
     * Uploads a document (multipart part "file") and gets the URL of its PDF.
     */
    @POST("file/convertPdf")
    Call<BaseEntity<ConvertEntity>> uploadFile(@Body MultipartBody body);
}
