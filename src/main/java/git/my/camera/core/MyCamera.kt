/*
 * Connects to a camera through a native library and exposes settings, media and GPS trace
 * downloads, file locking, previews and GPS sync on top of that connection. Nearly every operation
 * becomes an action code sent with nativePost on connectionHandle, which openConnection keeps
 * equal to the ufdHandle that ensureNativeHandle creates. postActionAndWait then blocks on
 * actionLock for the time the native call reports. For USB storage targets, connect finds the
 * UsbDevice, requestPermission gains access and opens a package-named file on the device's file
 * system into umsdState, and closeUmsd releases it. The companion loads the native library once,
 * with an APK extraction fallback.
 */
package git.my.camera.core

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.graphics.BitmapFactory
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.IBinder
import android.os.MemoryFile
import android.text.TextUtils
import android.util.Log
import android.view.Surface
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.lang.reflect.Method
import java.util.Locale
import java.util.zip.ZipFile
import org.json.JSONException
import org.json.JSONObject
import git.my.camera.core.CameraAction.*
import receiver.NetworkReceiver

/**
 * Two handle fields are kept because the native object (ufdHandle) is created and destroyed apart
 * from the handle used for calls (connectionHandle). Most call sites test connectionHandle for
 * zero before use, and getSettings and openConnection also require it to equal ufdHandle.
 */
class MyCamera(
        service: AbstractService, options: CameraOptions) : CameraBase(service, options) {

    /**
     * Receives notifications from the native preview object; previewCreate passes a
     * PreviewRenderer to nativePreviewCreate, which takes this type.
     */
    interface NativePreviewCallback {
        fun onPreview(length: Int, session: Int)
    }

    /**
     * Callback set handed to the native layer: nativeCallback, a NativeCallbackAdapter built
     * around this camera, is what ensureNativeHandle passes to nativeCreateUFD, and
     * nativeCreateUVC takes the same type.
     */
    interface NativeCameraCallback {
        fun umsdOpen(target: String): String
        fun umsdSize(): Int
        fun umsdSeek(offset: Int)
        fun umsdRead(buffer: ByteArray, offset: Int, length: Int, timeout: Int): Int
        fun umsdChunkSize(): Int
        fun umsdWrite(data: ByteArray, timeout: Int)

        fun onAStreamFrame(data: ByteArray, frameSize: Int)
        fun onVStreamFrame(data: ByteArray, frameSize: Int)

        fun onAStreamStarted(channels: Int, sampleRate: Int, floatSize: Int, target: String)
        fun onVStreamStarted(width: Int, height: Int, frameRate: Int, target: String)

        fun onAStreamStopped()
        fun onVStreamStopped()

        fun onCallback(event: Int, extra: Int, data: String?)
        fun onPostedCallback(session: Int, id: Int, arg1: Int, arg2: Int, data: String?)

        fun onLog(length: Int, text: String)

        fun event2String(action: Int, extra: Int): String

        /**
         * Shared-memory hooks come as opened, updated and closed triples for the src and yuv
         * buffers; only the opened call carries the MemoryFile, its descriptor and its size.
         */
        fun onSharedSrcOpened(memfile: MemoryFile, fd: Int, size: Int)
        fun onSharedYuvOpened(memfile: MemoryFile, fd: Int, size: Int)

        fun onSharedSrcUpdated()
        fun onSharedYuvUpdated()

        fun onSharedSrcClosed()
        fun onSharedYuvClosed()
    }

    /**
     * Device being opened or held as storage. requestPermission sets it and clears it again on any
     * failure, and closeUmsd reads it to decide what to release before clearing it.
     */
    @JvmField
    var usbDevice: UsbDevice? = null

    /**
     * Created lazily by requestPermission. Its device is non-null only while a file kit is open,
     * which connect uses to append getPath() to displayTarget.
     */
    @JvmField
    var umsdState: UmsdState? = null

    @JvmField
    var deviceType: Int = 0

    @JvmField
    var deviceMode: Int = 0

    /**
     * Action unique to this instance (class name plus hashCode). It is used both in the
     * PendingIntent given to UsbManager.requestPermission and in the receiver's filter, so replies
     * meant for another instance do not match.
     */
    @JvmField
    val permissionAction = javaClass.name + "." + hashCode()

    /**
     * Registered in the constructor for this instance's permission action and for USB attach and
     * detach; unregistered in onDestroy.
     */
    @JvmField
    val usbEventReceiver = NetworkReceiver(2, this)

    /**
     * Native object from nativeCreateUFD. It is 0 when the library did not load, when creation
     * returned 0, or after onDestroy freed it.
     */
    @JvmField
    var ufdHandle: Long = 0

    /**
     * Handle passed to the instance natives. It is copied from ufdHandle in the constructor and in
     * openConnection and reset to 0 in onDestroy; a zero value turns most operations into no-ops.
     */
    @JvmField
    var connectionHandle: Long = 0

    /**
     * Kept in a field so the same adapter object is handed over whenever ensureNativeHandle
     * creates a native object.
     */
    @JvmField
    val nativeCallback = NativeCallbackAdapter(this)

    /**
     * Monitor that requestPermission waits on after asking the user for USB access. The wait has
     * no timeout, so that thread stays blocked until something calls notify on this object.
     */
    @JvmField
    val permissionLock = Object()

    /**
     * Marked immutable on API 31 and above, where PendingIntent requires a mutability flag. It
     * becomes null after onDestroy.
     */
    @JvmField
    var permissionIntent: PendingIntent? = null

    /**
     * Nullable cast below, so a missing USB service leaves this null. requestPermission
     * dereferences it with !!, so that method must not run after onDestroy clears it.
     */
    @JvmField
    var usbManager: UsbManager? = null

    /**
     * Order matters here: the native object is created before connectionHandle copies it. If
     * creation is skipped or fails, both handles stay 0 until openConnection retries.
     */
    init {
        cameraName = "MyCamera"

        ensureNativeHandle()

        connectionHandle = ufdHandle

        val context = context

        // Both branches target the same per-instance action and request code 0; only the flags
        // differ by API level.
        permissionIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(context, 0, Intent(this.permissionAction),
                    PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getBroadcast(context, 0, Intent(this.permissionAction),
                    0)
        }

        usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager?

        val intentFilter = IntentFilter()
        intentFilter.addAction(permissionAction)
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        // Below API 26 the plain registerReceiver overload is used; from 26 on, the same receiver
        // and filter are passed to the helper call instead.
        if (Build.VERSION.SDK_INT < 26) {
            context.registerReceiver(usbEventReceiver, intentFilter)
        } else {
            androidx.core.graphics.a_2.B(
                context, usbEventReceiver, intentFilter)
        }
    }

    /**
     * Tears down in reverse order of construction. The receiver is unregistered first, then the
     * PendingIntent and UsbManager references are dropped, and finally the native object is
     * destroyed and both handles are zeroed. Once the state is DESTROYED the method returns
     * without touching any of them.
     */
    override fun onDestroy() {
        if (state == ConnectionState.DESTROYED) {
            return
        }

        val context = context
        context.unregisterReceiver(usbEventReceiver)

        permissionIntent = null
        usbManager = null

        if (ufdHandle != 0L) {
            nativeDestroy(ufdHandle)
            ufdHandle = 0
        }

        connectionHandle = 0
    }

    /**
     * Builds the settings list once and caches it in settings; later calls return that list until
     * disconnect clears it. While connectionHandle is 0 or differs from ufdHandle, nothing is
     * built and the still-empty list is returned.
     */
    override fun getSettings(category: Int): List<MySetting> {
        val settings = this.settings
        if (!settings.isEmpty()) {
            return settings
        }

        val handle = this.connectionHandle
        if (handle == 0L || handle != ufdHandle) {
            return settings
        }

        // The lowercased target's path suffix selects model-specific entries below. A target
        // ending in "/kufile" gets speed unit and SD storage entries, plus 1296P resolution on
        // non-zero platforms; "/kkfile" gets speed unit and SD storage; "/eefile" gets only speed
        // unit.
        val base = base.lowercase(Locale.getDefault())

        val context = context

        settings.add(MySetting(
                SettingType.GROUP, 0, "", context.getString(R.string.group_setting_dvr)))

        val videoDurationSetting = MySetting(
                SettingType.SWITCH_MULTI, SETTING_RECORD_VIDEO_DURATION.value,
                SETTING_RECORD_VIDEO_DURATION.toString(),
                context.getString(R.string.item_setting_record_video_duration))
        // Labels join the number and the localized unit with no space; with a unit string U, item
        // 2 reads "2U". The item values 1 to 3 are what postSetting sends.
        val minutes = context.getString(R.string.item_setting_record_video_duration_unit)
        videoDurationSetting.items.add(MySetting.Item(String.format("%d%s", 1, minutes), 1))
        videoDurationSetting.items.add(MySetting.Item(String.format("%d%s", 2, minutes), 2))
        videoDurationSetting.items.add(MySetting.Item(String.format("%d%s", 3, minutes), 3))
        videoDurationSetting.index = 0
        settings.add(videoDurationSetting)

        val audioSwitchSetting = MySetting(
                SettingType.SWITCH_VIEW, SETTING_AUDIO_SWITCH.value,
                SETTING_AUDIO_SWITCH.toString(),
                context.getString(R.string.item_setting_audio_switch))
        audioSwitchSetting.items.add(MySetting.Item(0))
        audioSwitchSetting.items.add(MySetting.Item(1))
        // The switch mirrors the current status: 1 when audio is enabled, 0 otherwise.
        audioSwitchSetting.value = if (status.audioEnabled) 1 else 0
        settings.add(audioSwitchSetting)

        val flipSetting = MySetting(
                SettingType.SWITCH_VIEW, SETTING_FLIP.value,
                SETTING_FLIP.toString(),
                context.getString(R.string.common_front) +
                        context.getString(R.string.item_setting_flip))
        flipSetting.items.add(MySetting.Item(0))
        flipSetting.items.add(MySetting.Item(1))
        // Several entries store 255 as their index. postSetting sends any index other than -1 as a
        // second action after a change, so this value reaches the device too.
        flipSetting.index = 255
        settings.add(flipSetting)

        val gpsWatermarkSetting = MySetting(
                SettingType.SWITCH_VIEW, SETTING_GPS_WATERMARK.value,
                SETTING_GPS_WATERMARK.toString(),
                context.getString(R.string.item_setting_gps_watermark))
        gpsWatermarkSetting.items.add(MySetting.Item(0))
        gpsWatermarkSetting.items.add(MySetting.Item(1))
        gpsWatermarkSetting.index = 255
        settings.add(gpsWatermarkSetting)

        val gSensorSetting = MySetting(
                SettingType.SWITCH_MULTI, SETTING_G_SENSOR_SENSITIVITY.value,
                SETTING_G_SENSOR_SENSITIVITY.toString(),
                context.getString(R.string.item_setting_g_sensor_sensitivity))
        // Items map Off, High, Middle and Low to 0 to 3. The entry starts disabled, like the speed
        // unit and resolution entries.
        gSensorSetting.items.add(MySetting.Item(context.getString(R.string.common_off), 0))
        gSensorSetting.items.add(MySetting.Item(context.getString(R.string.common_high), 1))
        gSensorSetting.items.add(MySetting.Item(context.getString(R.string.common_middle), 2))
        gSensorSetting.items.add(MySetting.Item(context.getString(R.string.common_low), 3))
        gSensorSetting.enabled = false
        gSensorSetting.index = 255
        settings.add(gSensorSetting)

        if (base.endsWith("/eefile") || base.endsWith("/kkfile") || base.endsWith("/kufile")) {
            val speedUnitSetting = MySetting(
                    SettingType.SWITCH_MULTI, SETTING_SPEED_UNIT.value,
                    SETTING_SPEED_UNIT.toString(),
                    context.getString(R.string.item_setting_speed_unit))
            speedUnitSetting.items.add(MySetting.Item("km/h", 0))
            speedUnitSetting.items.add(MySetting.Item("mi/h", 1))
            speedUnitSetting.enabled = false
            speedUnitSetting.index = 255
            settings.add(speedUnitSetting)
        }

        val videoResolutionSetting = MySetting(
                SettingType.SWITCH_MULTI, SETTING_RECORD_RESOLUTION.value,
                SETTING_RECORD_RESOLUTION.toString(),
                context.getString(R.string.item_setting_record_resolution))
        // Item values depend on platform. Platform 0 offers 1080P=0 and 720=2; any other platform
        // offers 1080P=1 and 2K=3, with 1296P=2 between them for kufile targets.
        if (status.platform == 0) {
            videoResolutionSetting.items.add(MySetting.Item("1080P", 0))
            videoResolutionSetting.items.add(MySetting.Item("720", 2))
        } else {
            videoResolutionSetting.items.add(MySetting.Item("1080P", 1))
            if (base.endsWith("/kufile")) {
                videoResolutionSetting.items.add(MySetting.Item("1296P", 2))
            }
            videoResolutionSetting.items.add(MySetting.Item("2K", 3))
        }
        videoResolutionSetting.enabled = false
        videoResolutionSetting.index = 255
        settings.add(videoResolutionSetting)

        // A TEXT entry with extra -1, added only for kkfile and kufile targets.
        if (base.endsWith("/kkfile") || base.endsWith("/kufile")) {
            val sdCardStorageSetting = MySetting(
                    SettingType.TEXT, SETTING_TF_CARD_STORAGE.value,
                    SETTING_TF_CARD_STORAGE.toString(),
                    context.getString(R.string.item_setting_sd_card_storage))
            sdCardStorageSetting.enabled = false
            sdCardStorageSetting.index = 0
            sdCardStorageSetting.extra = -1
            settings.add(sdCardStorageSetting)
        }

        val firmwareVersion = MySetting(
                SettingType.TEXT, GET_FIRMWARE_VERSION.value,
                GET_FIRMWARE_VERSION.toString(),
                context.getString(R.string.item_setting_firmware_version))
        // Copies the version string held when the list is built. Because the list is cached, a
        // later change of firmwareVersion shows only after disconnect clears the list and it is
        // rebuilt.
        firmwareVersion.extra2 = this.firmwareVersion
        settings.add(firmwareVersion)

        val wifiInfo = MySetting(
                SettingType.BUTTON, GET_WIFI_INFO.value,
                GET_WIFI_INFO.toString(),
                context.getString(R.string.item_setting_wifi_info))
        wifiInfo.extra2 = context.getString(R.string.common_details)
        // Enabled only when wifiInfo holds non-empty text.
        wifiInfo.enabled = !TextUtils.isEmpty(this.wifiInfo)
        wifiInfo.index = 0
        wifiInfo.extra = -1
        settings.add(wifiInfo)

        return settings
    }

    /**
     * Applies one changed setting. The cached entry is updated, any recording is stopped, the
     * setting's action is sent with the chosen value, and sometimes a second action follows with
     * the entry's index, all between BEGIN and END notifications. Every post waits, so the call
     * blocks for the device's reported times.
     */
    override fun postSetting(setting: MySetting) {
        // An unchanged setting (value equal to selected) posts nothing and sends no notifications.
        if (setting.value == setting.selected) {
            return
        }

        // Changes go to the cached entry with the same id, not to the passed object; an unknown id
        // is ignored.
        val sourceSetting = findSetting(setting.id)
        if (sourceSetting == null) {
            return
        }

        val value: Int

        val type = sourceSetting.type
        // Choice-like types copy value and selected into the cached entry and send the value of
        // the item getItem returns for selected. A missing item gives -1, which stops before
        // anything is posted.
        if (type == SettingType.OPTION
                || type == SettingType.SWITCH_VIEW
                || type == SettingType.SWITCH_MULTI) {
            run {
                sourceSetting.value = setting.value
                sourceSetting.selected = setting.selected
            }
            val item = setting.getItem(setting.selected)
            if (item != null) {
                value = item.value
            } else {
                value = -1
            }
        } else if (type == SettingType.RANGE) {
            // Range settings send rangeValue directly and leave the cached entry's value and
            // selected untouched. Other types, such as TEXT and BUTTON, return without posting.
            value = setting.rangeValue
        } else {
            return
        }

        // -1 doubles as "no value", so an item whose value is -1 can never be sent.
        if (value == -1) {
            return
        }

        // An early return above sends neither BEGIN nor END; past this point both are always sent.
        notifyAction(CallbackState.ON_SETTINGS_CALLBACK, CameraAction.POST_SETTINGS,
                ActionState.BEGIN, 0, sourceSetting)

        val status = this.status
        // A normal or event recording is stopped, and its wait completes, before the setting
        // action is sent.
        if (status.isOnline() && (status.recording || status.eventRecording)) {
            lastAction = CameraAction.STOP_RECORD
            postActionAndWait(lastAction, 0, 0, null)
        }

        // The setting id was built from a CameraAction value in getSettings, so the id maps back
        // to the action to post.
        lastAction = CameraAction.get(sourceSetting.id)
        postActionAndWait(lastAction, value, 0, null)

        // For choice types this test always passes, because the early return needed the incoming
        // value and selected to differ and both were copied over. Any index other than -1 (0 or
        // 255 for entries built above) is then sent as a second post of the same action.
        if (sourceSetting.value != sourceSetting.selected) {
            val extraValue = sourceSetting.index
            if (extraValue != -1) {
                postActionAndWait(lastAction, extraValue, 0, null)
            }
        }

        notifyAction(CallbackState.ON_SETTINGS_CALLBACK, CameraAction.POST_SETTINGS,
                ActionState.END, 0, sourceSetting)
    }

    /**
     * Posts the action and returns at once, ignoring the wait time nativePost reports.
     */
    fun postActionAsync(action: CameraAction, arg1: Int, arg2: Int, data: String?) {
        if (connectionHandle != 0L) {
            nativePost(connectionHandle, action.value, arg1, arg2, data)
        }
    }

    /**
     * Blocks on actionLock for the reported wait time plus 120 ms. A report of 2000 waits at most
     * 2120 ms, and less if actionLock is notified first. A zero handle returns before the !! on
     * action is reached.
     */
    fun postActionAndWait(action: CameraAction?, arg1: Int, arg2: Int, data: String?) {
        if (connectionHandle == 0L) {
            return
        }

        val timeout = nativePost(connectionHandle, action!!.value, arg1, arg2, data)
        if (timeout > 0) {
            val timeout = timeout + 120
            // The log shows lastAction, which callers set before calling, not the action argument.
            AppLog.trace("waitPostAction: $lastAction")
            // wait must hold the monitor, hence the synchronized block. An interrupt ends the wait
            // early and is only printed.
            synchronized(actionLock) {
                try {
                    (actionLock as Object).wait(timeout.toLong())
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * An index of -1 or a zero handle does nothing; otherwise the surface is registered natively
     * under the index and window id.
     */
    override fun addPreview(index: Int, id: Int, surface: Surface) {
        if (index != -1) {
            if (connectionHandle != 0L) {
                nativeAddPreview(connectionHandle, index, id, surface)
            }
        }
    }

    /**
     * Mirrors addPreview; index -1 or a zero handle does nothing.
     */
    override fun removePreview(index: Int, id: Int) {
        if (index != -1) {
            if (connectionHandle != 0L) {
                nativeRemovePreview(connectionHandle, index, id)
            }
        }
    }

    /**
     * Serializes the location into JSON and posts SYNC_GPS without waiting.
     */
    override fun syncGps(location: MyLocation) {
        if (connectionHandle != 0L) {
            val action = CameraAction.SYNC_GPS
            val data = JSONObject()
            try {
                data.put("time", location.time)
                data.put("longitude", location.longitude)
                data.put("latitude", location.latitude)
                data.put("speed", location.speed)
                data.put("speedKmh", location.speedKmh)
                data.put("speedMph", location.speedMph)
                data.put("altitude", location.altitude)
                data.put("bearing", location.bearing)
                data.put("satellites", location.satellites)
            } catch (e: JSONException) {
                // A JSONException, for example from a NaN or infinite double passed to put, is
                // printed, and the partly filled object is still sent.
                e.printStackTrace()
            }

            nativePost(connectionHandle, action.value, 0, 0, data.toString())
        }
    }

    /**
     * Unpacks the device's BSD word into config; -1 leaves config untouched. For 0x8215: mode 5,
     * leftLevel 1, rightLevel 0, enabled true, soundEnabled false, displayEnabled true. Bit 14 is
     * clear there, so calibrationState becomes 2 if it was non-zero and stays 0 otherwise.
     */
    override fun parseBsdFlags(config: CameraBsdConfig, flags: Int) {
        if (flags == -1) {
            return
        }

        // Reads bits 0-3 as mode, 4-5 as left level, 7-8 as right level, 9 as enabled, 10 as
        // sound, 14 as calibration and 15 as display; bit 6 and bits 11-13 are not read.
        config.mode = (flags and 0x0F)
        config.leftLevel = ((flags shr 4) and 0x03)
        config.rightLevel = ((flags shr 7) and 0x03)
        config.enabled = ((flags and (0x01 shl 9)) != 0)
        config.soundEnabled = ((flags and (0x01 shl 10)) != 0)

        // Calibration has three states: 1 while the device reports bit 14, 2 after that bit clears
        // once the state is non-zero, and 0 if it never was set.
        if ((flags and (0x01 shl 14)) != 0) {
            config.calibrationState = 1
        } else if (config.calibrationState != 0) {
            config.calibrationState = 2
        }

        config.displayEnabled = ((flags and (0x01 shl 15)) != 0)
    }

    /**
     * Downloads one item into documentsDir through the native side, then moves a non-empty result
     * into the Media folder and refreshes the item's name, path, size and dimensions. BEGIN and
     * END are sent around the whole attempt, carrying the same item object.
     */
    override fun downloadMedia(item: MyFile) {
        lastAction = CameraAction.DOWNLOAD_MEDIA

        var name = item.name
        var localName: String = item.baseName

        // Names not already in the dated pattern (ending in _f or _b with a ts or jpg extension)
        // are rebuilt from baseName, date and time when both look valid. With time 12:34:56,
        // MOVI0001 becomes MOVI0001_, then the date with underscores, then _12_34 and the
        // extension, dropping the seconds.
        if (!(name.matches(Regex("\\d{4}-\\d{2}-\\d{2}_\\d{2}_\\d{2}_\\d{2}_(f|b).(ts|jpg)"))) &&
                item.date.matches(Regex("[0-9]{4}-[0-9]{2}-[0-9]{2}")) &&
                item.time.matches(Regex("[0-9]{2}:[0-9]{2}:[0-9]{2,}"))) {
            localName = item.baseName + "_" +
                    item.date.replace("-", "_") + "_" +
                    item.time.substring(0, 5).replace(":", "_")
            name = "$localName.${item.extension}"
        }

        // The native download writes here first; only a non-empty result is moved on.
        val localFile = File(documentsDir(), name)
        // The name comes from the device listing and is joined into a path. Rejecting separators,
        // NUL, "." and ".." keeps the target directly inside documentsDir.
        val validName = isPlainFileName(name)

        notifyAction(CallbackState.ON_FILES_CALLBACK, CameraAction.DOWNLOAD_MEDIA,
                ActionState.BEGIN, 0, item)

        // A rejected name skips the download, but BEGIN and END are still sent, with the item
        // unchanged.
        if (validName) {
            postActionAndWait(CameraAction.DOWNLOAD_MEDIA, item.index, CameraBase.fileExtra(item), localFile.absolutePath)
        }

        // Success is judged only by a non-empty file at the target path, not by any result from
        // the native call.
        if (validName && localFile.exists() && localFile.length() > 0) {
            // rootDir and mediaDir are resolved on the first successful download and reused
            // afterwards.
            if (mediaDir == null) {
                if (rootDir == null) {
                    rootDir = CameraBase.resolveRootDir(context, cameraName)
                }
                CameraBase.ensureDir(rootDir as File)
                mediaDir = File(rootDir, "Media")
            }

            CameraBase.ensureDir(mediaDir as File)

            val downloadedMedia = File(mediaDir, name)
            // The item's fields below are read from the moved file, so localPath and size describe
            // the Media copy.
            localFile.renameTo(downloadedMedia)

            item.name = name
            item.baseName = localName
            item.localPath = downloadedMedia.absolutePath
            item.size = downloadedMedia.length()

            // Photos decode bounds only, which fills outWidth and outHeight without allocating
            // pixels; BitmapFactory reports -1 for both when it cannot read the file. Videos are
            // measured by MediaUtils.readVideoSize.
            if (item.isPhoto()) {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeFile(item.localPath, options)
                item.width = options.outWidth
                item.height = options.outHeight
            } else {
                val (width, height) = MediaUtils.readVideoSize(item.localPath)
                item.width = width
                item.height = height
            }
        }

        notifyAction(CallbackState.ON_FILES_CALLBACK, CameraAction.DOWNLOAD_MEDIA,
                ActionState.END, 0, item)
    }

    /**
     * Posted with no zero-handle check and no wait.
     */
    override fun cancelMediaDownload() {
        val action = CameraAction.DOWNLOAD_MEDIA_CANCEL
        nativePost(connectionHandle, action.value, 0, 0, null)
    }

    /**
     * Uses the same renaming rule as downloadMedia, without the localName step. The device writes
     * the name plus ".GPSTrace" into documentsDir, and that file is parsed in place, not moved.
     * Listeners get BEGIN with null and END with the parsed list, or an empty list when the name
     * was rejected.
     */
    override fun downloadGpsTrace(item: MyFile) {
        lastAction = CameraAction.DOWNLOAD_GPS_TRACE

        var name = item.name

        if (!(name.matches(Regex("\\d{4}-\\d{2}-\\d{2}_\\d{2}_\\d{2}_\\d{2}_(f|b).(ts|jpg)"))) &&
                item.date.matches(Regex("[0-9]{4}-[0-9]{2}-[0-9]{2}")) &&
                item.time.matches(Regex("[0-9]{2}:[0-9]{2}:[0-9]{2,}"))) {
            name = java.lang.String.format("%s_%s_%s.%s", item.baseName,
                    item.date.replace("-", "_"),
                    item.time.substring(0, 5).replace(":", "_"),
                    item.extension)
        }

        val localFile = File(documentsDir(), "$name.GPSTrace")
        val validName = isPlainFileName("$name.GPSTrace")

        notifyAction(CallbackState.ON_LOCATIONS_CALLBACK,
                CameraAction.DOWNLOAD_GPS_TRACE, ActionState.BEGIN, -1, null)

        if (validName) {
            postActionAndWait(CameraAction.DOWNLOAD_GPS_TRACE, item.index, CameraBase.fileExtra(item), localFile.absolutePath)
        }

        notifyAction(CallbackState.ON_LOCATIONS_CALLBACK,
                CameraAction.DOWNLOAD_GPS_TRACE, ActionState.END, -1,
                if (validName) parseLocationsFromFile(localFile.absolutePath) else ArrayList<MyLocation>())
    }

    /**
     * Accepts only a single path component: non-empty, not "." or "..", and free of slash,
     * backslash and NUL.
     */
    private fun isPlainFileName(name: String): Boolean {
        return name.isNotEmpty() && name != "." && name != ".." &&
                name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\u0000') < 0
    }

    /**
     * total counts the GPS block plus the 8-byte footer, so the block starts total bytes before
     * the end. The block holds a 16-byte magic header and a 4-byte count, then 132-byte records
     * whose last 128 bytes are text for GpsParser. A total of 292 gives blockSize 284 and (292 -
     * 28) / 132 = 2 records, at block offsets 20 and 152.
     */
    private fun parseLocationsFromFile(path: String): ArrayList<MyLocation> {
        val locations = ArrayList<MyLocation>()
        val file = File(path)
        // A file of 8 bytes or less cannot hold the footer and yields an empty list, as does a
        // missing marker or a failed check below.
        if (file.exists() && file.length() > 8L) {
            // The trace ends with "&&&&" followed by the big-endian size of the GPS block
            val footer = ByteArray(8)
            var reader: RandomAccessFile? = null
            try {
                reader = RandomAccessFile(file, "r")
                reader.seek(file.length() - 8)
                reader.read(footer)
                if (footer[0].toInt() == 38 && footer[1].toInt() == 38
                        && footer[2].toInt() == 38 && footer[3].toInt() == 38) {
                    val total = ((footer[4].toInt() and 0xff) shl 24) or
                            ((footer[5].toInt() and 0xff) shl 16) or
                            ((footer[6].toInt() and 0xff) shl 8) or
                            (footer[7].toInt() and 0xff)
                    if (total > 20) {
                        val blockSize = total - 8
                        // Block plus footer must fit in the file, so the seek below never goes
                        // before the start.
                        if (blockSize.toLong() + 8 <= file.length()) {
                            reader.seek(file.length() - 8 - blockSize.toLong())
                            val block = ByteArray(blockSize)
                            reader.read(block)
                            val header = ByteArray(16)
                            val countBytes = ByteArray(4)
                            System.arraycopy(block, 0, header, 0, 16)
                            System.arraycopy(block, 16, countBytes, 0, 4)
                            val magic = String(header)
                            // record count is stored little-endian
                            val count = ((countBytes[3].toInt() and 0xff) shl 24) or
                                    ((countBytes[2].toInt() and 0xff) shl 16) or
                                    ((countBytes[1].toInt() and 0xff) shl 8) or
                                    (countBytes[0].toInt() and 0xff)
                            // The stored count must be positive but does not bound the loop; the
                            // number of records is derived from total instead.
                            if (magic.startsWith("LIGOGPSINFO") && count > 0) {
                                // 28 is the 20 header bytes plus the 8 footer bytes; integer
                                // division drops a partial trailing record.
                                val records = (total - 28) / 132
                                if (records > 0) {
                                    val record = ByteArray(128)
                                    for (i in 0 until records) {
                                        val offset = i * 132
                                        System.arraycopy(block, offset + 20, countBytes, 0, 4)
                                        System.arraycopy(block, offset + 24, record, 0, 128)
                                        // Each record's 128 bytes are decoded with the platform
                                        // default charset. Records that GpsParser returns as null
                                        // are skipped, and the rest keep their order.
                                        val location = GpsParser.parseLocation(String(record))
                                        if (location != null) {
                                            locations.add(location)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception is printed, and the locations added before it are returned.
                e.printStackTrace()
            } finally {
                try {
                    reader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return locations
    }

    override fun cancelGpsTraceDownload() {
        val action = CameraAction.DOWNLOAD_GPS_TRACE_CANCEL
        nativePost(connectionHandle, action.value, 0, 0, null)
    }

    /**
     * Posted like the cancel actions, with no zero-handle check and no wait.
     */
    override fun stopPlaybackData() {
        nativePost(connectionHandle, CameraAction.STOP_PLAYBACK_DATA.value, 0, 0, null)
    }

    /**
     * Posts LOCK and waits, then renames the item locally without reading the name back from the
     * device. On platform 0 the name becomes LOCK plus the 4-digit index with .avi (index 7 gives
     * LOCK0007.avi). On platform 1, .mp4 names become LOK0007.mp4; any other case keeps the name.
     */
    override fun lockFile(item: MyFile) {
        lastAction = CameraAction.LOCK

        notifyAction(CallbackState.ON_FILES_CALLBACK, CameraAction.LOCK,
                ActionState.BEGIN, 0, item)

        postActionAndWait(CameraAction.LOCK, item.index, CameraBase.fileExtra(item), null)

        if (status.platform == 0) {
            item.name = String.format("LOCK%04d.avi", item.index)
        } else if (status.platform == 1 && item.name.endsWith(".mp4")) {
            item.name = String.format("LOK%04d.mp4", item.index)
        }

        notifyAction(CallbackState.ON_FILES_CALLBACK, CameraAction.LOCK,
                ActionState.END, 0, item)
    }

    /**
     * Inverse of lockFile: platform 0 names become MOVI%04d.avi (index 7 gives MOVI0007.avi), and
     * platform 1 .mp4 names become MOV0007.mp4.
     */
    override fun unlockFile(item: MyFile) {
        lastAction = CameraAction.LOCK

        notifyAction(CallbackState.ON_FILES_CALLBACK, CameraAction.UNLOCK,
                ActionState.BEGIN, 0, item)

        postActionAndWait(CameraAction.UNLOCK, item.index, CameraBase.fileExtra(item), null)

        if (status.platform == 0) {
            item.name = String.format("MOVI%04d.avi", item.index)
        } else if (status.platform == 1 && item.name.endsWith(".mp4")) {
            item.name = String.format("MOV%04d.mp4", item.index)
        }

        notifyAction(CallbackState.ON_FILES_CALLBACK, CameraAction.UNLOCK,
                ActionState.END, 0, item)
    }

    /**
     * Connects only from the DISCONNECTED state, reporting ON_CONNECTING and then ON_CONNECTED or
     * ON_UNCONNECTED. The target is reserved in connectedTargets and stored in base. Non-USB
     * targets go straight to openConnection. USB paths are matched to a UsbDevice, and storage
     * devices are either polled for a replacement target or opened as mass storage. The call can
     * block on sleeps, polling and a permission prompt, so it should not run on the main thread.
     */
    override fun connect(target: String) {
        AppLog.print("MyCamera:connect:running: [$target] [${DeviceScanner.toHost(target)}]")

        // Unless the state is DISCONNECTED, connectionHandle is non-zero and the native side also
        // reports disconnected, no callback is sent and only the exit log is written.
        if (state == ConnectionState.DISCONNECTED) {
            if (connectionHandle != 0L) {
                if (nativeIsDisconnected(connectionHandle)) {
                    notifyCallback(CallbackState.ON_CONNECTING_CALLBACK)

                    // An empty target, a target already in connectedTargets, or a failed add each
                    // clear base and report ON_UNCONNECTED.
                    if (!TextUtils.isEmpty(target)) {
                        if (!CameraBase.connectedTargets.contains(target)) {
                            base = target
                            // Adding to the shared connectedTargets reserves the target so another
                            // camera instance will not connect to it. The reservation is released
                            // on failure or disconnect.
                            if (CameraBase.connectedTargets.add(target)) {
                                // USB paths take the branch below; anything else is connected
                                // directly with type -1.
                                if (DeviceScanner.isUsbPath(base)) {
                                    val devicePath = base

                                    var usbDevice: UsbDevice? = null

                                    val context = context

                                    // Only paths under /dev/bus/usb/ are looked up, by exact match
                                    // on deviceName. No match leaves usbDevice null and skips
                                    // straight to the connected check.
                                    if (!TextUtils.isEmpty(devicePath) && devicePath.startsWith("/dev/bus/usb/")) {
                                        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
                                        for (item in usbManager.deviceList.values) {
                                            if (devicePath == item.deviceName) {
                                                usbDevice = item
                                                break
                                            }
                                        }
                                    }

                                    if (usbDevice != null) {
                                        DeviceScanner.init(context)
                                        // Devices matching the storage filters either wait for
                                        // another target to appear or are opened as mass storage.
                                        if (DeviceFilter.matches(DeviceScanner.storageDeviceFilters, usbDevice)) {
                                            // A timeout of -1 skips polling: the code sleeps 1.5
                                            // s, then goes straight to the permission path.
                                            val timeoutSeconds = CameraBase.scanTimeoutSeconds
                                            if (timeoutSeconds != -1) {
                                                val timestamp = System.currentTimeMillis()
                                                var deviceName: String? = null
                                                // wait for a new device that is not connected yet to show up
                                                while (true) {
                                                    try {
                                                        Thread.sleep(500L)
                                                    } catch (e: InterruptedException) {
                                                        e.printStackTrace()
                                                    }
                                                    // Each round, the first listed target not yet in
                                                    // connectedTargets is taken.
                                                    val items = DeviceScanner.listDevices(context)
                                                    if (items != null && !items.isEmpty()) {
                                                        for (item in items) {
                                                            if (!CameraBase.connectedTargets
                                                                            .contains(item.target)) {
                                                                deviceName = item.target
                                                                break
                                                            }
                                                        }
                                                    }
                                                    // Polling ends when such a target appears, when
                                                    // checkDevice stops accepting the USB device, or
                                                    // after timeoutSeconds * 1000 + 500 ms (5500 ms for
                                                    // 5 seconds), tested after each 500 ms sleep.
                                                    // Math.abs keeps a backwards clock step from
                                                    // producing a negative difference.
                                                    if (deviceName != null || !DeviceScanner.checkDevice(context, usbDevice)) {
                                                        break
                                                    }
                                                    val timeDiff = Math.abs(
                                                            System.currentTimeMillis() - timestamp)

                                                    if (timeDiff > timeoutSeconds * 1000L + 500L) {
                                                        break
                                                    }
                                                }
                                                // The found target replaces the USB path both in
                                                // connectedTargets and in base, and is connected
                                                // with type -1 like a network target.
                                                if (deviceName != null) {
                                                    CameraBase.connectedTargets.remove(base)
                                                    base = deviceName
                                                    if (CameraBase.connectedTargets.add(deviceName)) {
                                                        openConnection(
                                                                -1,
                                                                DeviceScanner.toConnectTarget(base))
                                                    }
                                                } else if (DeviceScanner.checkDevice(context, usbDevice)) {
                                                    // requestPermission returns 0 only after umsdState
                                                    // holds an open device, so umsdState is set here.
                                                    // Its path becomes the native target with type 0.
                                                    if (requestPermission(usbDevice) != -1) {
                                                        openConnection(
                                                                0,
                                                                DeviceScanner.toConnectTarget(umsdState!!.getPath()))
                                                    }
                                                }
                                            } else {
                                                try {
                                                    Thread.sleep(1500)
                                                } catch (e: InterruptedException) {
                                                    e.printStackTrace()
                                                }
                                                if (DeviceScanner.checkDevice(context, usbDevice)) {
                                                    if (requestPermission(usbDevice) != -1) {
                                                        openConnection(
                                                                0,
                                                                DeviceScanner.toConnectTarget(umsdState!!.getPath()))
                                                    }
                                                }
                                            }
                                        } else {
                                            // Non-storage devices are only passed to checkDevice
                                            // when they match the other filters. No connection is
                                            // opened here, so the connected check below reports
                                            // failure.
                                            DeviceScanner.init(context)
                                            if (DeviceFilter.matches(DeviceScanner.otherDeviceFilters, usbDevice)) {
                                                DeviceScanner.checkDevice(context, usbDevice)
                                            }
                                        }
                                    }
                                } else {
                                    openConnection(
                                            -1,
                                            DeviceScanner.toConnectTarget(base))
                                }

                                // Success is decided by the native state after the attempt. For
                                // USB paths with an open storage device, displayTarget gets the
                                // umsd path appended.
                                if (nativeIsConnected(connectionHandle)) {
                                    displayTarget = base
                                    if (DeviceScanner.isUsbPath(displayTarget)) {
                                        if (umsdState != null && umsdState!!.device != null) {
                                            displayTarget += umsdState!!.getPath()
                                        }
                                    }
                                    setState(ConnectionState.CONNECTED)
                                    notifyCallback(CallbackState.ON_CONNECTED_CALLBACK)
                                } else {
                                    // Failure undoes what the attempt set up: the opened storage
                                    // device, the connectedTargets reservation and base.
                                    closeUmsd()
                                    CameraBase.connectedTargets.remove(base)
                                    base = ""
                                    notifyCallback(CallbackState.ON_UNCONNECTED_CALLBACK)
                                }
                            } else {
                                base = ""
                                notifyCallback(
                                        CallbackState.ON_UNCONNECTED_CALLBACK)
                            }
                        } else {
                            base = ""
                            notifyCallback(
                                    CallbackState.ON_UNCONNECTED_CALLBACK)
                        }
                    } else {
                        base = ""
                        notifyCallback(CallbackState.ON_UNCONNECTED_CALLBACK)
                    }
                }
            }
        }

        // The host form is logged only when base differs from the requested target, which happens
        // when polling replaced it with a scanned target.
        if (!TextUtils.isEmpty(base) && !TextUtils.equals(base, target)) {
            AppLog.print("MyCamera:connect:exiting [$base] [${DeviceScanner.toHost(base)}]")
        } else {
            AppLog.print("MyCamera:connect:exiting [$base]")
        }
    }

    /**
     * Runs only while connected. It disconnects natively and releases USB storage and the target
     * reservation. It then resets the cached status, lists and strings and stops streams and
     * recorders, and only then publishes DISCONNECTED and its callback.
     */
    override fun disconnect() {
        AppLog.print("MyCamera:disconnect:running: [$base]")

        if (this.isConnected()) {
            notifyCallback(CallbackState.ON_DISCONNECTING_CALLBACK)

            if (connectionHandle != 0L) {
                if (nativeIsConnected(connectionHandle)) {
                    nativeDisconnect(connectionHandle)
                }
            }

            // closeUmsd releases the storage device and clears usbDevice before the reservation is
            // dropped.
            closeUmsd()

            // Removed before base is cleared below, so the real target is released.
            CameraBase.connectedTargets.remove(base)

            // Pending drawing callbacks are dropped so none fire after the reset.
            mainHandler.removeMessages(CallbackState.ON_POST_DRAWING_CALLBACK.value)

            previewing = false
            recording = false
            capturing = false
            playing = false
            downloading = false
            uploading = false
            syncing = false
            formatting = false

            // -1 marks platform, resolution, duration and sensitivity as unknown until the next
            // device reports them.
            val cameraStatusInfo = status
            cameraStatusInfo.mode = 0
            cameraStatusInfo.platform = -1
            cameraStatusInfo.resolution = -1
            cameraStatusInfo.videoDuration = -1
            cameraStatusInfo.sensitivity = -1
            cameraStatusInfo.locked = false
            cameraStatusInfo.parking = false
            cameraStatusInfo.wifiEnabled = false
            cameraStatusInfo.gpsEnabled = false
            cameraStatusInfo.updating = false

            // Clearing settings makes the next getSettings call rebuild the list.
            settings.clear()
            items.clear()
            extras.clear()

            captureFormat.format = ImageFormat.UNKNOWN
            captureFormat.width = 0
            captureFormat.height = 0
            captureFormat.fps = 0

            base = ""
            productName = ""
            displayTarget = ""
            serialNumber = ""
            firmwareVersion = ""
            ssid = ""
            wifiInfo = ""
            password = ""
            frontIndex = -1
            rearIndex = -1
            currentIndex = -1

            if (videoStream != null) {
                videoStream?.stop()
            }

            if (audioStream != null) {
                audioStream?.stop()
            }

            if (videoRecorder != null) {
                videoRecorder?.stop()
            }

            if (audioRecorder != null) {
                audioRecorder?.stop()
            }

            setState(ConnectionState.DISCONNECTED)

            notifyCallback(CallbackState.ON_DISCONNECTED_CALLBACK)
        }

        AppLog.print("MyCamera:disconnect:exiting: [$base]")
    }

    /**
     * Sends the config as JSON without waiting. ensureNativeHandle sends ConfigStore's JSON the
     * same way when it creates a native object.
     */
    override fun applyConfig(config: CameraConfig) {
        if (connectionHandle != 0L) {
            nativePost(connectionHandle, CameraAction.POST_CONFIG.value,
                    0, 0, config.toJson())
        }
    }

    /**
     * Creates the native object at most once and immediately sends it the stored configuration. It
     * does nothing when the library did not load or the object exists. Because openConnection
     * calls it again, a 0 result from an earlier creation is retried there.
     */
    fun ensureNativeHandle() {
        if (!LIBRARY_LOADED) {
            return
        }

        if (ufdHandle == 0L) {
            ufdHandle = nativeCreateUFD(nativeCallback)
            if (ufdHandle != 0L) {
                nativePost(ufdHandle, CameraAction.POST_CONFIG.value, 0, 0, ConfigStore.toJson())
            }
        }
    }

    /**
     * Returns 0 when umsdState holds an open storage device, and -1 otherwise, clearing
     * this.usbDevice on -1. Permission is taken as already held, granted to the app itself when it
     * has FLAG_SYSTEM, or asked of the user with a blocking wait. If no device is open yet, it
     * wraps mass-storage interfaces of all attached devices, picks the one for usbDevice, and
     * searches its partitions for the package-named file.
     */
    fun requestPermission(usbDevice: UsbDevice): Int {
        this.usbDevice = usbDevice
        val usbManager = this.usbManager!!

        if (usbManager.hasPermission(usbDevice)) {
            AppLog.print("requestPermission: " + usbDevice.deviceName)
        } else {
            try {
                val context = context
                val applicationInfo = context.packageManager
                    .getApplicationInfo(context.packageName, 0)
                if (applicationInfo != null && (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // a system app can grant itself the permission through the hidden IUsbManager service
                    val serviceManagerClazz = Class.forName("android.os.ServiceManager")
                    val getService: Method = serviceManagerClazz.getMethod(
                            "getService", String::class.java)
                    // getService is static, so the instance created here is ignored by invoke.
                    val serviceManager = serviceManagerClazz.newInstance()
                    val binder = getService.invoke(serviceManager, Context.USB_SERVICE) as IBinder?
                    val asInterfaceMethod: Method = Class.forName(
                        "android.hardware.usb.IUsbManager\$Stub"
                    ).getMethod("asInterface", IBinder::class.java)
                    // A null result from asInterface skips the grant and falls through to the user
                    // prompt in finally.
                    val iUsbManager = asInterfaceMethod.invoke(null, binder)
                    if (iUsbManager != null) {
                        iUsbManager.javaClass.getMethod(
                            "grantDevicePermission",
                            UsbDevice::class.java, Int::class.javaPrimitiveType
                        ).invoke(iUsbManager, usbDevice, applicationInfo.uid)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs after the system grant and after any exception. If permission is still
                // missing, the user is asked and the thread waits on permissionLock with no
                // timeout.
                if (!usbManager.hasPermission(usbDevice)) {
                    AppLog.print("requestPermission 0: " + usbDevice.deviceName)
                    usbManager.requestPermission(usbDevice, permissionIntent)
                    synchronized(permissionLock) {
                        try {
                            permissionLock.wait()
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Checked again after the wait: a denial, or a wake-up without a grant, returns -1.
            if (!usbManager.hasPermission(usbDevice)) {
                AppLog.print("requestPermission -1: " + usbDevice.deviceName)
                this.usbDevice = null
                return -1
            }

            AppLog.print("requestPermission 1: " + usbDevice.deviceName)
        }

        if (umsdState == null) umsdState = UmsdState()

        val state = umsdState!!
        val context = context
        val usbDevice = this.usbDevice
        // An open device is reused as is; the scan below runs only when none is open.
        if (state.device == null) {
            AppLog.log(Log.INFO, "umsd", "Open:")

            val deviceList = (context.getSystemService(Context.USB_SERVICE) as UsbManager).deviceList
            // Every attached device is scanned, not only usbDevice, and each qualifying interface
            // is wrapped. The result is then narrowed to the first wrapper whose b_2 equals
            // usbDevice.
            val massStorageDevices = deviceList.entries.map { entry ->
                val device = entry.value
                val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager
                // mass storage class, SCSI transparent command set, bulk-only transport
                (0 until device.interfaceCount)
                    .map { device.getInterface(it) }
                    .filter {
                        it.interfaceClass == 8 && it.interfaceSubclass == 6 && it.interfaceProtocol == 80
                    }
                    .map { usbInterface ->
                        var inEndpoint: UsbEndpoint? = null
                        var outEndpoint: UsbEndpoint? = null
                        for (i in 0 until usbInterface.endpointCount) {
                            val endpoint = usbInterface.getEndpoint(i)
                            // Type 2 is a bulk endpoint in UsbConstants. Direction 0 is
                            // USB_DIR_OUT, and anything else counts as in; with several bulk
                            // endpoints in one direction, the last one wins.
                            if (endpoint.type == 2) {
                                if (endpoint.direction == 0) {
                                    outEndpoint = endpoint
                                } else {
                                    inEndpoint = endpoint
                                }
                            }
                        }
                        // Interfaces lacking both a bulk in and a bulk out endpoint become null
                        // and are dropped by filterNotNull.
                        if (outEndpoint != null && inEndpoint != null) {
                            e0.a_2(manager, device, usbInterface, inEndpoint, outEndpoint)
                        } else {
                            null
                        }
                    }
                    .filterNotNull()
            }.flatten().toTypedArray()

            var fileKit: e0.a_2? = null
            for (kit in massStorageDevices) {
                if (kit.b_2 == usbDevice) {
                    fileKit = kit
                    break
                }
            }

            if (fileKit != null) {
                AppLog.log(Log.INFO, "umsd", "Begin:")
                val start = System.currentTimeMillis()

                try {
                    fileKit.a()

                    val partitions = fileKit.f
                    var i = 0
                    // Partitions are tried in order; the first one where the file is found is
                    // kept, and the loop stops there.
                    while (i < partitions.size) {
                        val fileSystem = partitions[i].c

                        val bootSector = fileSystem.a
                        val totalSectors = bootSector.e
                        val bytesPerSector = bootSector.a
                        // capacity, occupiedSpace and free space are only logged; chunkSize is
                        // also stored. chunkSize is bootSector.b times bytesPerSector, so 64 and
                        // 512 give 32768. The int read at offset 488 is multiplied by chunkSize to
                        // give free space.
                        val capacity = bytesPerSector * totalSectors
                        val freeClusters = fileSystem.b.c.getInt(488).toLong()
                        val occupiedSpace = totalSectors * bytesPerSector -
                                freeClusters * (bootSector.b * bootSector.a)
                        val chunkSize = bootSector.b * bootSector.a

                        AppLog.log(Log.INFO, "umsd",
                            "$i / ${partitions.size} {"
                                    + "capacity = $capacity, occupiedSpace = $occupiedSpace"
                                    + ", freeSpace = ${freeClusters * chunkSize}, chunkSize = $chunkSize"
                                    + "} "
                        )

                        // UmsdState.findFile is given fileSystem.c and the package name. A
                        // non-null result makes this kit the open device, with its chunk size and
                        // position 0.
                        state.file = UmsdState.findFile(fileSystem.c,
                            context.packageName)

                        if (null != state.file) {
                            state.device = fileKit

                            state.chunkSize = chunkSize

                            state.position = 0

                            break
                        }

                        ++i
                    }

                    // With no partition holding the file, the kit is closed here; state.device
                    // stays null and the method returns -1.
                    if (null == state.file) {
                        fileKit.g.close()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppLog.log(Log.INFO, "umsd", "Error: " + e.message)
                }

                val end = System.currentTimeMillis()

                AppLog.log(Log.INFO,
                    "umsd", "End: "
                            + (end - start) + " (ms) "
                            + (state.file?.let { "${it.a()} (${it.b()}) " } ?: "/"))
            }
        }

        // 0 means an open device is available to connect through umsdState's path.
        if (umsdState!!.device != null) {
            return 0
        }

        this.usbDevice = null

        return -1
    }

    /**
     * Releases what requestPermission opened. It returns at once without a usbDevice. For a
     * storage-class device with an open kit, it closes the kit and clears umsdState.device even
     * when close throws. It then sets this.usbDevice to null.
     */
    fun closeUmsd() {
        val usbDevice = this.usbDevice ?: return

        val context = context

        DeviceScanner.init(context)
        if (DeviceFilter.matches(DeviceScanner.storageDeviceFilters, usbDevice)) {
            val state = umsdState
            val device = state?.device
            if (state != null && device != null) {
                AppLog.log(Log.INFO, "umsd", "Close: ")
                try {
                    device.g.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    state.device = null
                }
            }
        } else {
            DeviceScanner.init(context)
            DeviceFilter.matches(DeviceScanner.otherDeviceFilters, this.usbDevice)
        }

        this.usbDevice = null
    }

    /**
     * Recreates the native object if needed, rebinds connectionHandle to it, and asks it to
     * connect. connect passes type -1 for direct and scanned targets and 0 for a storage path from
     * umsdState. Nothing is returned; connect checks nativeIsConnected afterwards.
     */
    fun openConnection(type: Int, target: String) {
        ensureNativeHandle()

        // A connectionHandle left at 0 by onDestroy, or any other stale value, is replaced by
        // ufdHandle, but only when ufdHandle is non-zero.
        if (connectionHandle != ufdHandle) {
            if (ufdHandle != 0L) {
                connectionHandle = ufdHandle
            }
        }

        if (connectionHandle != 0L) {
            if (connectionHandle == ufdHandle) {
                nativeConnect(connectionHandle, target, type)
            }
        }
    }

    private external fun nativeConnect(handle: Long, ipAddress: String, type: Int)

    private external fun nativeIsConnected(handle: Long): Boolean

    private external fun nativeIsDisconnected(handle: Long): Boolean

    private external fun nativeIsInitialized(handle: Long): Boolean

    private external fun nativeDisconnect(handle: Long)

    /**
     * Its result is treated by postActionAndWait as a wait time in milliseconds; 0 or less means
     * return at once.
     */
    private external fun nativePost(
            handle: Long, action: Int, args: Int, servoid: Int, data: String?): Int

    private external fun nativeRemovePreview(handle: Long, index: Int, windowId: Int)

    private external fun nativeAddPreview(
            handle: Long, index: Int, windowId: Int, surface: Surface)

    companion object {
        @JvmField
        val LIBRARY_LOADED: Boolean

        // Runs once when the class is initialized, so all instances share one load result, and
        // ensureNativeHandle skips native creation when it is false.
        init {
            LIBRARY_LOADED = loadNativeLibrary()
            AppLog.log(Log.VERBOSE, "Proxy", "MyCamera = $LIBRARY_LOADED")
        }

        // Tries the normal library path first. Otherwise it copies lib/<abi>/libmycamera.so out of
        // the installed APK into the app's libs directory and loads it, trying ABIs in order and
        // stopping at the first that loads. It returns false with no context, with a missing or
        // empty APK, or when no ABI works.
        private fun loadNativeLibrary(): Boolean {
            fun closeQuietly(closeable: Closeable?) {
                try {
                    closeable?.close()
                } catch (ignored: IOException) {
                }
            }

            try {
                System.loadLibrary("mycamera")
                return true
            } catch (e: UnsatisfiedLinkError) {
                e.printStackTrace()
            }

            // Fall back to extracting the library from the installed APK
            val context = ContextHolder.getContext() ?: return false
            val apk = File(context.packageCodePath)
            if (!apk.exists() || apk.length() <= 0L) {
                return false
            }
            // SUPPORTED_ABIS is ordered by preference; older releases only expose CPU_ABI and
            // CPU_ABI2.
            val abis = if (Build.VERSION.SDK_INT >= 21) {
                Build.SUPPORTED_ABIS
            } else {
                arrayOf(Build.CPU_ABI, Build.CPU_ABI2)
            }
            val dir = context.getDir("libs", 0)
            for (abi in abis) {
                val entryName = "lib/" + abi + "/libmycamera.so"
                // Every ABI reuses the same destination file. It is deleted first, so no earlier
                // copy remains when this ABI's entry is missing.
                val libFile = File(dir, "libmycamera.so")
                if (libFile.exists()) {
                    libFile.delete()
                }
                var output: FileOutputStream? = null
                var input: InputStream? = null
                var zipFile: ZipFile? = null
                try {
                    zipFile = ZipFile(apk)
                    val entry = zipFile.getEntry(entryName)
                    // A missing, directory or empty entry moves on to the next ABI; only the zip
                    // is open at this point.
                    if (entry == null || entry.isDirectory || entry.size <= 0L) {
                        closeQuietly(zipFile)
                        continue
                    }
                    input = zipFile.getInputStream(entry)
                    output = FileOutputStream(libFile)
                    val buffer = ByteArray(4096)
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) {
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                    output.flush()
                } catch (e: IOException) {
                    e.printStackTrace()
                    closeQuietly(output)
                    closeQuietly(input)
                    closeQuietly(zipFile)
                    // An I/O failure closes all three resources and moves on to the next ABI; any
                    // other throwable closes them and propagates.
                    continue
                } catch (e: Throwable) {
                    closeQuietly(output)
                    closeQuietly(input)
                    closeQuietly(zipFile)
                    throw e
                }
                closeQuietly(output)
                closeQuietly(input)
                closeQuietly(zipFile)
                // Streams are closed before loading; a link error on this copy moves on to the
                // next ABI.
                try {
                    System.load(libFile.absolutePath)
                    return true
                } catch (e: UnsatisfiedLinkError) {
                    e.printStackTrace()
                }
            }
            return false
        }

        // Packs config into the word that parseBsdFlags reads: mode in bits 0-3, leftLevel from
        // bit 4, rightLevel from bit 7, enabled as bit 9, calibrationState 1 as bit 14 and
        // displayEnabled as bit 15. Mode 5, leftLevel 1, rightLevel 0, enabled and display on
        // gives 5 | 0x10 | 0x200 | 0x8000 = 0x8215.
        @JvmStatic
        fun buildBsdFlags(config: CameraBsdConfig): Int {
            return config.mode or
                    (config.leftLevel shl 4) or (config.rightLevel shl 7) or
                    (if (config.enabled) (0x01 shl 9) else 0) or
                    (if (config.calibrationState == 1) (0x01 shl 14) else 0) or
                    (if (config.displayEnabled) (0x01 shl 15) else 0)
        }

        // ensureNativeHandle treats a 0 result as no object and sends no config to it.
        @JvmStatic
        private external fun nativeCreateUFD(listener: NativeCameraCallback): Long

        @JvmStatic
        private external fun nativeDestroy(handle: Long)

        @JvmStatic
        private external fun nativeCreateUVC(callback: NativeCameraCallback): Long

        @JvmStatic
        private external fun nativeGetCurrentTimeMillis(): Long

        @JvmStatic
        private external fun nativeGetRunningTimeMillis(): Long

        @JvmStatic
        private external fun nativeInitApplicationContext(context: Context)

        @JvmStatic
        private external fun nativeVersion(): String

        @JvmStatic
        private external fun nativeErrno(): Int

        @JvmStatic
        private external fun nativeErrstr(): String

        @JvmStatic
        private external fun nativeReset(condition: Int): Boolean

        @JvmStatic
        private external fun nativeClearHalt(interfaceId: Int, endpointId: Int): Boolean

        @JvmStatic
        private external fun nativePreviewCreate(callback: NativePreviewCallback): Long

        @JvmStatic
        private external fun nativePreviewDestroy(frameResampler: Long)

        @JvmStatic
        private external fun nativePreviewAddPreview(
                frameResampler: Long, windowId: Int, surface: Surface?)

        @JvmStatic
        private external fun nativePreviewRemovePreview(frameResampler: Long, windowId: Int)

        @JvmStatic
        private external fun nativePreviewOnFrame(
                frameResampler: Long, data: ByteArray?, frameSize: Int)

        // Public wrappers give callers outside the class access to the private native functions.
        @JvmStatic
        fun getErrno(): Int {
            return nativeErrno()
        }

        @JvmStatic
        fun getErrstr(): String {
            return nativeErrstr()
        }

        @JvmStatic
        fun reset(condition: Int): Boolean {
            return nativeReset(condition)
        }

        @JvmStatic
        fun clearHalt(interfaceId: Int, endpointId: Int): Boolean {
            return nativeClearHalt(interfaceId, endpointId)
        }

        // The returned value identifies a separate native preview object, passed back as
        // frameResampler to the other preview functions and released with previewDestroy.
        @JvmStatic
        fun previewCreate(preview: PreviewRenderer): Long {
            return nativePreviewCreate(preview)
        }

        @JvmStatic
        fun previewDestroy(frameResampler: Long) {
            nativePreviewDestroy(frameResampler)
        }

        @JvmStatic
        fun previewAddPreview(frameResampler: Long, windowId: Int, surface: Surface?) {
            nativePreviewAddPreview(frameResampler, windowId, surface)
        }

        @JvmStatic
        fun previewRemovePreview(frameResampler: Long, windowId: Int) {
            nativePreviewRemovePreview(frameResampler, windowId)
        }

        @JvmStatic
        fun previewOnFrame(
                frameResampler: Long, buffer: ByteArray?, frameSize: Int) {
            nativePreviewOnFrame(frameResampler, buffer, frameSize)
        }

        @JvmStatic
        external fun nativeCropI420(
                buffer: ByteArray?, cameraWidth: Int, cameraHeight: Int,
                texture: ByteArray?, textureWidth: Int, textureHeight: Int,
                textureStride: Int, textureStrideUV: Int
        )
    }
}
