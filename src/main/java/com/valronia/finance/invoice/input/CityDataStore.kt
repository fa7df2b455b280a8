/*
 * Keeps one serialized CityAllData object in a file in the app's cache directory, and exposes
 * reading it, seeding it from a bundled asset, and overwriting it as RxJava Observables. The disk
 * work runs inside each Observable's subscribe block, so nothing happens until subscription, and
 * it runs on whatever thread the subscriber uses. All three operations hold the same LOCK, so a
 * read cannot overlap a copy or save made through this object. loadCityData succeeds only after
 * the file has been written, either by copyCityDataFromAssets or by saveCityData.
 */
package com.valronia.finance.invoice.input

import android.content.Context
import com.valronia.core.bean.CityAllData
import com.valronia.core.log.Logger
import io.reactivex.Observable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream

object CityDataStore {

    // Serializes all access to the cached city data file
    private val LOCK = Any()

    /**
     * Deserializes the cache file and emits the result once through onNext; every failure goes to
     * onError instead, for example a missing file, a corrupt stream, or an object of another type.
     */
    fun loadCityData(context: Context): Observable<CityAllData> {
        return Observable.create<CityAllData> { emitter ->
            synchronized(LOCK, {
                Logger.debugWithTag("InvoiceInputPresenter", "getAllCityData.........lock")
                var fis: FileInputStream? = null
                var ois: ObjectInputStream? = null
                try {
                    // A missing file makes this constructor throw FileNotFoundException, which the
                    // Throwable catch below turns into onError.
                    fis = FileInputStream(getCityDataFile(context))
                    ois = ObjectInputStream(fis)
                    // If the file holds some other serialized type, this cast throws
                    // ClassCastException, which is handled by the same catch.
                    val cad = ois.readObject() as CityAllData
                    Logger.debugWithTag("InvoiceInputPresenter", "getAllCityData.........success")
                    emitter.onNext(cad)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    Logger.debugWithTag("InvoiceInputPresenter", "getAllCityData.........fail--->${e.message}")
                    emitter.onError(e)
                } finally {
                    // Either stream may still be null if its constructor threw. Closing the object
                    // stream first also closes the file stream it wraps.
                    try {
                        ois?.close()
                        fis?.close()
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }
            })
        }
    }

    /**
     * Copies the packaged "city.data" asset over the cache file byte for byte, then emits true.
     * Only IOException is caught here, and Observable.create routes any other exception to
     * onError.
     */
    fun copyCityDataFromAssets(context: Context): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            synchronized(LOCK, {
                Logger.debugWithTag("InvoiceInputPresenter", "copyCityDataFromAssetsToCache.........lock")
                val asm = context.assets
                var fos: OutputStream? = null
                var fis: InputStream? = null
                try {
                    fis = asm.open("city.data")
                    // FileOutputStream truncates an existing file, so whatever saveCityData wrote
                    // earlier is replaced by the asset's contents.
                    fos = FileOutputStream(getCityDataFile(context))
                    val buffer = ByteArray(1024)
                    // read returns -1 at end of stream. Each pass writes only count bytes, so a
                    // final partial read of 300 bytes writes 300 and not 1024.
                    var count = fis.read(buffer)
                    while (count != -1) {
                        fos.write(buffer, 0, count)
                        count = fis.read(buffer)
                    }
                    fos?.flush()
                    Logger.debugWithTag("InvoiceInputPresenter", "copyCityDataFromAssetsToCache.........success")
                    emitter.onNext(true)
                } catch (e: IOException) {
                    e.printStackTrace()
                    emitter.onError(e)
                } finally {
                    try {
                        fos?.close()
                        fis?.close()
                    } catch (e: Exception) {
                        Logger.debugWithTag("InvoiceInputPresenter", "error when copy")
                        e.printStackTrace()
                        emitter.onError(e)
                    }
                }
            })
        }
    }

    /**
     * Replaces the cache file's contents with data written by Java serialization. If any object
     * reachable from data is not Serializable, writeObject throws NotSerializableException, which
     * reaches onError.
     */
    fun saveCityData(data: CityAllData, context: Context): Observable<Boolean> {
        return Observable.create<Boolean> { emitter ->
            synchronized(LOCK, {
                Logger.debugWithTag("InvoiceInputPresenter", "saveCityAllData.........lock")
                var fos: FileOutputStream? = null
                var oos: ObjectOutputStream? = null
                try {
                    fos = FileOutputStream(getCityDataFile(context))
                    oos = ObjectOutputStream(fos)
                    oos.writeObject(data)
                    Logger.debugWithTag("InvoiceInputPresenter", "saveCityAllData.........success")
                    emitter.onNext(true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    emitter.onError(e)
                } finally {
                    try {
                        // Flushing before close pushes the object stream's buffered bytes into the
                        // file stream.
                        oos?.flush()
                        oos?.close()
                        fos?.close()
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }
            })
        }
    }

    /**
     * Joins cacheDir, the path separator and "city.data". Every operation resolves its file
     * through here, so all of them read and write one and the same path.
     */
    fun getCityDataFile(context: Context): File {
        val sb = StringBuilder()
        sb.append(context.cacheDir.absolutePath)
                .append(File.separator)
        sb.append("city.data")
        return File(sb.toString())
    }
}
