/*
 * Hosts the Flutter UI and the native side of the "tt_media_picker" channel. On creation it makes
 * sure at least one launcher icon alias is enabled, and when the engine is configured it registers
 * the plugins, the call handler and a settings observer that drives media volume reports to Dart.
 * The gallery picker is a two-step flow: launchPicker stores the Dart result and the limit, then
 * onActivityResult takes them back, collects the chosen URIs and hands them to a CacheTask on a
 * worker thread. Lifecycle callbacks forward foreground and background changes to the tracker, and
 * the remaining methods copy picked media into the cache or read and write text files in public
 * storage.
 */
package com.example.flutter_demo

import embedding.FlutterActivity
import embedding.VolumeObserver

import tracking.LifecycleTracker

import plugins.PluginBinding

import results.MethodResult

import channel.MethodChannel

import app.channel.MediaCompressorPlugin
import sdk.bridge.LivePlugin

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.webkit.MimeTypeMap

import threads.NamedThread

import picker.CacheTask
import picker.StreamHandler

import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID
import java.util.regex.Pattern

class MainActivity : FlutterActivity() {
    /**
     * Holds the Dart result while a picker is open; it is non-null only between launchPicker and
     * onActivityResult, and launchPicker uses it to refuse a second picker.
     */
    var pendingCallback: MethodResult? = null
    /**
     * Channel used to push volume changes to Dart; it is set in configureFlutterEngine and cleared
     * in onDestroy, so sends after destroy are dropped.
     */
    var methodChannel: MethodChannel? = null
    /**
     * Records whether volumeObserver is registered, so reportVolume and onDestroy only act after
     * configureFlutterEngine has run.
     */
    var volumeObserverRegistered = false
    /** 选择器最多可选张数。 */
    var pickLimit = 1
    /** 前后台状态追踪器。 */
    val lifecycleTracker = LifecycleTracker()

    val volumeObserver = VolumeObserver(this, Handler(Looper.getMainLooper()), 3)

    /**
     * Sends the music stream volume as a fraction from 0 to 1: with max 15 and current 6 it sends
     * 0.4, and a max of 0 sends 0.0 instead of dividing by zero.
     */
    fun reportVolume() {
        if (!volumeObserverRegistered) return

        val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val current = audio.getStreamVolume(AudioManager.STREAM_MUSIC)
        val volume = if (max > 0) current.toDouble() / max.toDouble() else 0.0
        methodChannel?.send("onVolumeChanged", volume, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            val pm = packageManager
            // MATCH_DISABLED_COMPONENTS includes aliases that are currently switched off, so the
            // check below sees every alias.
            val pkgInfo = pm.getPackageInfo(
                packageName,
                PackageManager.GET_ACTIVITIES or PackageManager.MATCH_DISABLED_COMPONENTS
            )

            val activities = pkgInfo.activities
            if (activities != null) {
                // Entries with a targetActivity are activity-aliases, which are the switchable
                // launcher icons.
                val aliases = activities.filter { it.targetActivity != null }
                val hasEnabledAlias = aliases.any { alias ->
                    val state = pm.getComponentEnabledSetting(ComponentName(packageName, alias.name))
                    // An alias counts as enabled if it was explicitly enabled, or if it was never
                    // changed and the manifest marks it enabled.
                    state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
                        (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT && alias.enabled)
                }

                if (!hasEnabledAlias) {
                    // With no enabled alias the app would have no launcher icon, so the alias
                    // under the null key (Default) is turned back on; DONT_KILL_APP keeps this
                    // process alive.
                    val defaultAlias = iconAliases()[null]
                    if (defaultAlias != null) {
                        pm.setComponentEnabledSetting(
                            ComponentName(packageName, defaultAlias),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP
                        )
                    }
                }
            }
        } catch (_: Exception) {
        }
        // Any failure in the alias check is swallowed so that super.onCreate always runs.
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // 注销音量监听
        if (volumeObserverRegistered) {
            // Unregistering before the channel is cleared stops volume callbacks from reaching a
            // destroyed activity.
            contentResolver.unregisterContentObserver(volumeObserver)
            volumeObserverRegistered = false
        }
        methodChannel = null
        super.onDestroy()
    }

    override fun onPause() {
        // 正常后台 / 被系统暂停
        lifecycleTracker.onBackground(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifecycleTracker.onForeground()
    }

    override fun onStop() {
        lifecycleTracker.onBackground(this)
        super.onStop()
    }

    override fun onTopResumedActivityChanged(isTopResumedActivity: Boolean) {
        // Android 10 才提供 onTopResumedActivityChanged。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The superclass method is only called on API 29 and later.
            super.onTopResumedActivityChanged(isTopResumedActivity)
        }
        if (isTopResumedActivity) {
            lifecycleTracker.onForeground()
        } else if (!isChangingConfigurations) {
            lifecycleTracker.onBackground(this)
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // 按 Home 或最近任务等最小化路径。
        lifecycleTracker.onBackground(this)
    }

    /** 在指定 channel 上注册调用处理器。 */
    fun registerCallHandler(binding: PluginBinding, name: String) {
        // Each call builds a new channel on the engine messenger with a fresh StreamHandler bound
        // to this activity.
        MethodChannel(binding.executor.messenger, name).setMethodCallHandler(StreamHandler(this, 5))
    }

    override fun configureFlutterEngine(engine: PluginBinding) {
        super.configureFlutterEngine(engine)
        engine.add(MediaCompressorPlugin())
        engine.add(LivePlugin())
        // The call handler and methodChannel share one channel name, so Dart calls and
        // native-to-Dart volume events travel over the same channel.
        registerCallHandler(engine, "tt_media_picker")
        methodChannel = MethodChannel(engine.executor.messenger, "tt_media_picker")
        // Descendant notifications are on, so changes anywhere under system settings, including
        // volume, reach the observer.
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver)
        volumeObserverRegistered = true
    }

    /** 打开系统相册选择器，结果在 [onActivityResult] 中返回。 */
    fun launchPicker(uri: Uri, mimeType: String?, limit: Int, result: MethodResult) {
        // Only one picker may be open at a time; a second call fails at once and the first result
        // stays pending.
        if (pendingCallback != null) {
            result.error("picker_active", "\u5a92\u4f53\u9009\u62e9\u5668\u5df2\u7ecf\u6253\u5f00", null)
            return
        }
        val intent = Intent(Intent.ACTION_PICK, uri)
        intent.setDataAndType(uri, mimeType)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Multi-select is requested only when more than one item is allowed, but the limit itself
        // is kept in pickLimit for onActivityResult.
        if (limit > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        pendingCallback = result
        pickLimit = limit
        try {
            startActivityForResult(intent, PICK_REQUEST_CODE)
        } catch (_: ActivityNotFoundException) {
            // Resetting the state when no gallery app exists lets the next launchPicker call
            // proceed.
            pendingCallback = null
            pickLimit = 1
            result.error("gallery_unavailable", "\u8bbe\u5907\u4e0a\u6ca1\u6709\u53ef\u7528\u7684\u7cfb\u7edf\u76f8\u518c", null)
        }
    }

    /** 把选中的媒体拷贝到缓存目录，返回拷贝后的绝对路径。 */
    fun copyToCache(uri: Uri): String {
        val displayName = try {
            // The display name is used only to guess an extension; a failed or empty query leaves
            // it null.
            contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        } catch (_: Exception) {
            null
        }

        var extension: String? = if (displayName != null) {
            // Takes the text after the last dot and keeps it only if it is 1 to 8 letters or
            // digits: "IMG_01.jpeg" gives "jpeg", "a.tar.gz" gives "gz", and "photo" gives "",
            // which is rejected.
            val candidate = displayName.substringAfterLast('.', "")
            val pattern = Pattern.compile("[A-Za-z0-9]{1,8}")
            if (pattern.matcher(candidate).matches()) candidate else null
        } else null

        val mimeType = contentResolver.getType(uri)
        val mimeExtension = if (mimeType != null) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        } else null
        // The MIME type is only a fallback: for a name with no usable extension and type
        // image/png, the extension becomes "png".
        if (extension == null) {
            extension = mimeExtension
        }

        val dir = File(cacheDir, "tt_media_picker")
        if (!dir.exists() && !dir.mkdirs()) {
            throw IllegalStateException("Unable to create media cache directory")
        }
        // A random UUID file name prevents picks with the same display name from overwriting each
        // other; with no extension the file has no suffix.
        val target = File(dir, UUID.randomUUID().toString() + (extension?.let { ".$it" } ?: ""))

        try {
            val input = contentResolver.openInputStream(uri)
                ?: throw IllegalStateException("Unable to open selected media")
            input.use { ins ->
                FileOutputStream(target).use { out ->
                    val buffer = ByteArray(65536)
                    var read = ins.read(buffer)
                    // read returns -1 at end of stream; a read of 0 bytes writes nothing and the
                    // loop continues.
                    while (read >= 0) {
                        out.write(buffer, 0, read)
                        read = ins.read(buffer)
                    }
                }
            }
            return target.absolutePath
        } catch (e: Exception) {
            // Deleting the partly written copy keeps failed copies out of the cache, then the
            // original error is rethrown to the caller.
            target.delete()
            throw e
        }
    }

    fun writeDocumentText(fileName: String, text: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = contentResolver
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "text/plain")
                // IS_PENDING=1 hides the new Downloads entry from other apps until the text is
                // fully written.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            // Find existing entry by DISPLAY_NAME in Downloads collection
            val existingUri = resolver.query(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.MediaColumns._ID),
                "${MediaStore.MediaColumns.DISPLAY_NAME} = ?",
                arrayOf(fileName),
                null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                    Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id.toString())
                } else null
            }

            // An existing entry with the same name is deleted first, so the file is replaced
            // instead of the system creating a renamed duplicate.
            existingUri?.let { resolver.delete(it, null, null) }

            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                ?: throw Exception("Failed to create MediaStore entry")

            resolver.openOutputStream(uri)?.use { out ->
                out.write(text.toByteArray(Charsets.UTF_8))
            }

            // The values are cleared so the update changes only IS_PENDING and makes the finished
            // file visible.
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            resolver.update(uri, contentValues, null, null)
        } else {
            // Before API 29 the file goes to Documents under the external storage root and
            // writeText overwrites any existing file.
            val docs = File(Environment.getExternalStorageDirectory(), "Documents")
            if (!docs.exists()) docs.mkdirs()
            val file = File(docs, fileName)
            file.writeText(text, Charsets.UTF_8)
        }
    }

    fun readDocumentText(fileName: String): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = contentResolver
            val projection = arrayOf(MediaStore.MediaColumns._ID)
            val selection = "${MediaStore.MediaColumns.DISPLAY_NAME} = ?"
            val selectionArgs = arrayOf(fileName)

            // Only the first Downloads row whose display name matches is read.
            val uri = resolver.query(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                    Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id.toString())
                } else null
            }
            if (uri != null) {
                resolver.openInputStream(uri)?.use { ins ->
                    return ins.bufferedReader(Charsets.UTF_8).readText()
                }
            }
        } else {
            val file = File(Environment.getExternalStorageDirectory(), "Documents/$fileName")
            if (file.exists()) {
                return file.reader(Charsets.UTF_8).use { it.readText() }
            }
        }
        // Reached when no entry or file exists, or when the resolver returns no stream.
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results from other requests, or results arriving after the callback has already been
        // handled, are ignored.
        if (requestCode != PICK_REQUEST_CODE) return
        val callback = pendingCallback ?: return
        val limit = pickLimit
        // State is cleared before replying so a new picker can open while this result is still
        // being processed.
        pendingCallback = null
        pickLimit = 1

        if (resultCode != Activity.RESULT_OK) {
            // A cancelled or failed pick answers with an empty list, not an error.
            callback.success(emptyList<Any>())
            return
        }

        // 同时收集 ClipData（多选）与 data Uri（单选），按加入顺序去重。
        val uris = LinkedHashSet<Uri>()
        val clip = intent?.clipData
        if (clip != null) {
            for (i in 0 until clip.itemCount) {
                uris.add(clip.getItemAt(i).uri)
            }
        }
        // The single-select data URI may also appear in clipData; the LinkedHashSet keeps it once,
        // in first-seen order.
        intent?.data?.let { uris.add(it) }

        if (uris.isEmpty()) {
            callback.success(emptyList<Any>())
            return
        }

        // 文件拷贝放到后台线程执行。
        val task = CacheTask(uris, limit, this, callback)
        val worker: Thread = NamedThread(task)
        worker.name = "tt-media-picker-cache"
        worker.start()
    }

    companion object {
        /**
         * onActivityResult uses this code to recognise results started by launchPicker.
         */
        private const val PICK_REQUEST_CODE = 49432

        @JvmStatic
        fun toHex(bytes: ByteArray): String {
            val builder = StringBuilder()
            for (b in bytes) {
                // Masking with 0xff turns signed bytes into 0 to 255: byte -1 becomes "ff", and 10
                // becomes "a", which is padded to "0a".
                val hex = Integer.toHexString(b.toInt() and 0xff)
                if (hex.length == 1) {
                    builder.append("0")
                }
                builder.append(hex)
            }
            // Upper-casing with a fixed locale gives the same output, such as "0AFF", whatever the
            // device language.
            return builder.toString().uppercase(Locale.CHINA)
        }

        /** 图标别名：键为 Flutter 侧的图标标识，值为 activity-alias 的完整类名。 */
        @JvmStatic
        fun iconAliases(): Map<String?, String> {
            // The alias names are built from this class's full name, so they follow the package of
            // MainActivity.
            val name = MainActivity::class.java.name
            // The null and "0" keys both map to Default; onCreate looks up the null key when no
            // alias is enabled.
            return mapOf(
                null to "$name.Default",
                "0" to "$name.Default",
                "1" to "$name.Icon1",
                "2" to "$name.Icon2",
                "3" to "$name.Icon3",
                "4" to "$name.Icon4",
                "ph1" to "$name.PH1",
                "ph2" to "$name.PH2",
                "ph3" to "$name.PH3",
                "ph4" to "$name.PH4",
                "ph5" to "$name.PH5",
                "ph6" to "$name.PH6",
                "ph7" to "$name.PH7",
                "ph8" to "$name.PH8",
                "ph9" to "$name.PH9",
                "ph10" to "$name.PH10",
                "ph11" to "$name.PH11",
                "ph12" to "$name.PH12"
            )
        }
    }
}
