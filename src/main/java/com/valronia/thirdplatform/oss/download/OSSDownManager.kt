/*
 * Downloads one object from Alibaba OSS into a fixed file in the app cache directory and reports a
 * numeric result code, plus the file path on success, through a callback. download checks and
 * trims the key, and requestOssInfo fetches an STS token and endpoint from the backend.
 * startDownload then builds an OSSClient, fetches the object and streams it to disk. infoCall and
 * downloadTask hold the in-flight work so cancel() can stop both. mainHandler moves SDK results
 * onto the main thread.
 */
package com.valronia.thirdplatform.oss.download

import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.valronia.core.AppContext as App
import com.valronia.core.log.Logger
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.response.BaseResponse
import com.valronia.thirdplatform.OssApi
import com.valronia.thirdplatform.oss.OSSCredentials
import com.valronia.thirdplatform.oss.OSSInfo

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

import retrofit2.Call

class OSSDownManager {

    /**
     * Holds the pending token request; each requestOssInfo cancels and replaces it, so only the
     * latest one is tracked.
     */
    private var infoCall: Call<BaseResponse<OSSInfo>>? = null
    /**
     * Set once the OSS request starts and cleared by cancel(); postToMain delivers a result only
     * while this is non-null.
     */
    private var downloadTask: OSSAsyncTask<GetObjectResult>? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    // Result codes: 1002 network error, 1003 missing input or OSS info, 1004 download failed, 1005 downloaded (path given)
    fun download(bucketName: String?, objectKey: String?, callback: (code: Int, path: String?) -> Unit) {
        // The parameter is shadowed so one leading separator can be stripped: "/docs/a.html"
        // becomes "docs/a.html", while "//a" becomes "/a".
        var objectKey = objectKey
        if (!TextUtils.isEmpty(bucketName) && !TextUtils.isEmpty(objectKey)) {
            // Either a forward slash or a backslash at the start is removed.
            if (objectKey != null && objectKey.startsWith("/") || objectKey != null && objectKey.startsWith("\\")) {
                objectKey = objectKey.substring(1, objectKey.length)
            }
            requestOssInfo(bucketName, objectKey, callback)
        } else {
            callback(1003, null)
        }
    }

    private fun requestOssInfo(bucketName: String?, objectKey: String?, callback: (code: Int, path: String?) -> Unit) {
        // Starting a new download abandons any token request still running for an earlier one.
        infoCall?.cancel()
        infoCall = ApiServiceFactory.create(OssApi::class.java).getOssToken()
        // Each failure path of the token request maps to a code: network errors give 1002, and a
        // failed call, an error code or an empty body give 1003.
        infoCall?.enqueue(object : HttpCallback<OSSInfo>(true, false) {

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                callback(1003, null)
            }

            override fun onSuccess(data: OSSInfo?) {
                super.onSuccess(data)
                val role = data?.roleResponse
                val creds = role?.credentials
                val end = data?.endPoint
                // The download needs both an endpoint and credentials; if either is missing, the
                // result is 1003.
                if (end != null && creds != null) {
                    startDownload(end, creds, bucketName, objectKey, callback)
                } else {
                    callback(1003, null)
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                callback(1003, null)
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                callback(1003, null)
            }

            override fun onNetworkError() {
                super.onNetworkError()
                callback(1002, null)
            }

        })
    }

    private fun startDownload(end: String, creds: OSSCredentials, bucketName: String?, objectKey: String?, callback: (code: Int, path: String?) -> Unit) {
        // All three STS parts are required to build the provider; if any is null, 1003 is reported
        // directly rather than posted to the main looper.
        if (creds.accessKeyId != null && creds.accessKeySecret != null && creds.securityToken != null) {
            val provider = OSSStsTokenCredentialProvider(creds.accessKeyId, creds.accessKeySecret, creds.securityToken)
            val config = ClientConfiguration()
            config.connectionTimeout = 15 * 1000 // 连接超时
            config.socketTimeout = 15 * 1000 // socket超时
            config.maxConcurrentRequest = 8 // 最大并发请求数
            config.maxErrorRetry = 2 // 失败后最大重试次数

            // A new client is built for every download, using the endpoint and token just fetched.
            val oss = OSSClient(App.getContext(), end, provider, config)
            val request = GetObjectRequest(bucketName, objectKey)
            // The task handle is kept so cancel() can abort the transfer.
            downloadTask = oss.asyncGetObject(request, object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
                override fun onFailure(request: GetObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                    // The SDK calls back off the main thread, so results are posted to the main
                    // looper, where they are dropped once cancel() has run.
                    postToMain { callback(1004, null) }

                    Logger.info("OSSDownManager", "OSSManager#onFailure,clientException:$clientException,serviceException:$serviceException")
                }

                override fun onSuccess(request: GetObjectRequest?, result: GetObjectResult?) {
                    // The destination name is fixed, so each successful download overwrites the
                    // file left by the previous one.
                    val dest = StringBuilder(App.getContext().cacheDir.absolutePath)
                            .append(File.separator).append("bj_protocol.html")

                    var ins: InputStream? = null
                    var fos: FileOutputStream? = null
                    ins = result?.objectContent
                    try {
                        fos = FileOutputStream(dest.toString())
                        if (ins != null) {
                            // The stream is copied in 1024-byte chunks until read returns -1.
                            val bytes = ByteArray(1024)
                            var len = ins.read(bytes)
                            while (len != -1) {
                                fos.write(bytes, 0, len)
                                len = ins.read(bytes)
                            }
                            fos.flush()
                            // The path is reported only after the whole stream has been written
                            // and flushed.
                            postToMain { callback(1005, dest.toString()) }
                        } else {
                            postToMain { callback(1004, null) }
                        }
                    } catch (fe: Exception) {
                        // Any exception while opening or writing the file reports 1004.
                        postToMain { callback(1004, null) }
                    } finally {
                        // Close errors are ignored, so the result already posted stands.
                        try {
                            ins?.close()
                            fos?.close()
                        } catch (ce: Exception) {
                        }
                    }
                    Logger.info("OSSDownManager", "OSSManager#onSuccess:thread:${Thread.currentThread().name},$result,$dest")
                }
            })

        } else {
            callback(1003, null)
        }
    }

    private fun postToMain(runnable: Runnable) {
        // cancel() clears downloadTask, so a result the SDK posts after cancel() is dropped too.
        mainHandler.post { if (downloadTask != null) runnable.run() }
    }

    /**
     * Cancels both stages and clears their references, so later results from either stage are not
     * delivered.
     */
    fun cancel() {
        infoCall?.cancel()
        infoCall = null

        downloadTask?.cancel()
        downloadTask = null

        // Drops results already queued on the main looper. Because downloadTask is now null,
        // results posted after this point are skipped as well.
        mainHandler.removeCallbacksAndMessages(null)
    }

    companion object

}
