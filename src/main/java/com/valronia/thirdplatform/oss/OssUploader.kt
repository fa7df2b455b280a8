/*
 * Uploads a file in two asynchronous steps: upload asks the server for the storage end point and
 * temporary credentials, and on success startUpload builds an OSS client with them and puts the
 * file under a new key. Both steps report through the same callback, with a code and, after a
 * successful put, the object's URL. The pending request and the pending upload task are kept in
 * fields, so cancel can stop either step.
 */
package com.valronia.thirdplatform.oss

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.valronia.core.AppContext
import com.valronia.core.log.Logger
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.response.BaseResponse
import com.valronia.thirdplatform.OssApi
import retrofit2.Call
import java.io.File

/**
 * Uploads one file to the object storage with temporary credentials from oss/token.json, as
 * OSSDownManager downloads. The callback runs on the SDK's thread.
 */
class OssUploader {
    /**
     * The pending credentials request; a new upload cancels the previous one.
     */
    private var infoCall: Call<BaseResponse<OSSInfo>>? = null
    /**
     * The running put, set only once credentials have arrived.
     */
    private var uploadTask: OSSAsyncTask<PutObjectResult>? = null

    // Result codes as OSSDownManager: 1002 network error, 1003 missing input or OSS info,
    // 1004 upload failed, 1005 uploaded (public url given)
    fun upload(file: File, name: String, callback: (code: Int, url: String?) -> Unit) {
        // Starting again drops a still-pending credentials request, so the earlier upload's
        // credentials step never reports.
        infoCall?.cancel()
        infoCall = ApiServiceFactory.create(OssApi::class.java).getOssToken()
        infoCall?.enqueue(object : HttpCallback<OSSInfo>(true, false) {
            override fun onSuccess(data: OSSInfo?) {
                super.onSuccess(data)
                val creds = data?.roleResponse?.credentials
                val end = data?.endPoint
                // The end point, key id, key secret and token must all be present; if any is
                // missing the upload ends with 1003 and no put is tried.
                if (end != null && creds?.accessKeyId != null && creds.accessKeySecret != null && creds.securityToken != null) {
                    startUpload(end, creds, file, name, callback)
                } else {
                    callback(1003, null)
                }
            }

            // A failed request, an error code and an empty body all end with 1003; only a network
            // error gets 1002.
            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                callback(1003, null)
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

    private fun startUpload(end: String, creds: OSSCredentials, file: File, name: String, callback: (code: Int, url: String?) -> Unit) {
        val provider = OSSStsTokenCredentialProvider(creds.accessKeyId, creds.accessKeySecret, creds.securityToken)
        val config = ClientConfiguration()
        // The 15 s connect and socket timeouts and the two retries apply only to this upload's
        // client, because each upload builds its own.
        config.connectionTimeout = 15 * 1000
        config.socketTimeout = 15 * 1000
        config.maxErrorRetry = 2
        val oss = OSSClient(AppContext.getContext(), end, provider, config)
        // A new key per upload, e.g. "app/images/avatar-1700000000000.jpg".
        val objectKey = "$OBJECT_DIR/$name-${System.currentTimeMillis()}.${file.extension}"
        // The SDK reads the file from its absolute path, so the file has to stay in place until
        // the put finishes.
        val request = PutObjectRequest(BUCKET, objectKey, file.absolutePath)
        uploadTask = oss.asyncPutObject(request, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // presignPublicObjectURL forms the object's public address from the client's end
                // point, the bucket and the key.
                callback(1005, oss.presignPublicObjectURL(BUCKET, objectKey))
            }

            override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                // The SDK reports either a client-side or a service-side exception; either one is
                // logged before the 1004 code.
                Logger.info("OssUploader", "upload failed, clientException:$clientException,serviceException:$serviceException")
                callback(1004, null)
            }
        })
    }

    /**
     * Works at either step and when nothing is pending: each field is cancelled if set, then
     * cleared.
     */
    fun cancel() {
        infoCall?.cancel()
        infoCall = null
        uploadTask?.cancel()
        uploadTask = null
    }

    companion object {
        /** The bucket the app's pictures go to; the code names no other. */
        private const val BUCKET = "rental-files"
        private const val OBJECT_DIR = "app/images"
    }
}
