/*
 * Builds a debug screen of tools. It offers an environment dialog that saves a number and ends the
 * process, checkboxes and a port field persisted through SPUtils, buttons that hand fixed URL
 * strings to Nav, a version label that copies itself to the clipboard, and an image picker for
 * face detection. onCreateView inflates the layout and initViews wires the controls, so their
 * listeners live as long as the view. A picked image goes from onActivityResult to detectFace,
 * whose callback passes the first detected face to showFaceDetectionDialog. The detector is
 * created lazily on first use and released in onDestroyView.
 */
package com.youku.eldedex.test.fragment

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import anet.channel.util.ALog
import anet.channel.util.HttpSslUtil
import anetwork.channel.config.NetworkConfigCenter
import com.melvaro.aiflow.facedetection.detector.IFaceDetector
import com.melvaro.aiflow.facedetection.detector.callback.FaceDetectionData
import com.melvaro.aiflow.facedetection.detector.callback.IFaceDetectionCallback
import com.melvaro.aiflow.facedetection.detector.mlkit.ImageFileMLKFaceDetector
import com.eldedex.tcbasecommon.utils.Check
import com.eldedex.tcbasecommon.utils.ToastUtil
import com.eldedex.tcbasecommon.utils.ViewUtil
import com.taobao.android.nav.Nav
import com.youku.middlewareservice.provider.info.AppInfoProviderProxy
import com.youku.mtop.MTopManager
import com.youku.eldedex.R
import com.youku.eldedex.config.EggUtil
import com.youku.eldedex.utils.SPUtils
import java.io.File
import kotlin.io.path.outputStream
import mtopsdk.mtop.domain.EnvModeEnum

class EggFragment : Fragment() {
    companion object{
        @JvmField
        var TAG = "EggFragment"
        @JvmField
        var PICK_IMAGE_FACE_DETECTION_CODE = 2
    }
    
    
    /**
     * The detector is null until the first detection and null again after onDestroyView. Keeping
     * one instance lets repeated picks reuse it.
     */
    private var faceDetector : IFaceDetector<File>? = null
    
    private fun detectFace(file : File){
        Log.e(TAG, "detectFace:${file.path}")
        // The detector is created lazily, so a view that never runs detection never allocates it.
        // After onDestroyView nulls it, the next call builds a fresh one.
        if (faceDetector == null) {
            this.faceDetector = ImageFileMLKFaceDetector()
        }
        faceDetector?.detect(file,object : IFaceDetectionCallback<File>{
            override fun onFaceDetectionResult(inputData: File, result: List<FaceDetectionData>) {
                // The detector passes back the same File given to detect().
                // The callback may arrive after the fragment is detached, so a null context skips
                // the dialog. No faces also shows nothing.
                if(context == null || result.isEmpty()){
                    return
                }
               showFaceDetectionDialog(inputData,result)
            }
        })
    }
    
    private fun showFaceDetectionDialog(file: File,result: List<FaceDetectionData>){
        // Only the first face is shown, even when the detector returns several.
        val data = result[0]
        val rect = data.rect
        val sourceBitmap = BitmapFactory.decodeFile(file.path)
        // The face rect is clamped to the bitmap so createBitmap gets valid bounds. For example, a
        // 100x80 bitmap with left -10, top 20, width 50 and height 100 gives left 0, top 20, right
        // 40 and bottom 120 clamped to 80. That yields a 40x60 crop.
        val left = rect.left.coerceIn(0, sourceBitmap.width)
        val top = rect.top.coerceIn(0, sourceBitmap.height)
        // Right and bottom are clamped to at least left and top, so a width or height below zero
        // collapses to zero area instead of being inverted.
        val right = (rect.left + rect.width()).coerceIn(left, sourceBitmap.width)
        val bottom = (rect.top + rect.height()).coerceIn(top, sourceBitmap.height)
        // A rect lying wholly outside the bitmap clamps to zero width or height, and createBitmap
        // would reject that, so nothing is shown.
        if (right <= left || bottom <= top) {
            return
        }
        val bitmap = android.graphics.Bitmap.createBitmap(sourceBitmap,left,top,right - left,bottom - top)
        val container = FrameLayout(context)
        val imageView = ImageView(context)
        imageView.setImageBitmap(bitmap)
        val textView = TextView(context)
        textView.text = data.gender
        textView.setTextColor(Color.RED)
        textView.gravity = Gravity.CENTER_HORIZONTAL
        // The text view is added second, so the FrameLayout draws the gender label on top of the
        // cropped face, centered horizontally.
        container.addView(imageView)
        container.addView(textView)
        AlertDialog.Builder(requireContext())
            .setView(container)
            .create()
            .show()
    }

    /**
     * The value is written with commit rather than apply because commit writes synchronously. The
     * write therefore finishes before the process is killed on the next line, while an
     * asynchronous apply could be lost.
     */
    fun doSaveSwitchEnv(env: Int) { // ONLINE = 0, DAILY = 2 PREPARE = 1
        context?.let {
            val defaultPreferences =
                it.getSharedPreferences("eldedex_default", Context.MODE_PRIVATE);
            defaultPreferences?.let {
                it.edit().putInt("env", env).commit();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun initViews(view: View) {
        // The env key defaults to 0 when it has never been saved. The same text is used for the
        // on-screen label and the dialog message.
        val mode = EggUtil.getPrefInt(context, "env", 0);
        val envLabel =
            view.findViewById<TextView>(R.id.env_label);
        val envStr = "当前网络环境: " + mode + "\n(数字含义: 线上0 预发1 日常2)";
        envLabel.text = envStr;
        // The dialog is built once here and reused on every tap of the env switch button. Each of
        // its buttons switches the request environment first and then calls doSaveSwitchEnv, which
        // ends the process, so the saved number applies on the next launch.
        val builder = AlertDialog.Builder(
            view.context
        ).setIcon(
            android.R.drawable.btn_star
        ).setTitle(
            "EnvSwitch"
        ).setMessage(envStr).setPositiveButton(
            "DEBUG",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    MTopManager.getMtopInstance().switchEnvMode(EnvModeEnum.TEST);
                    doSaveSwitchEnv(2);
                }
            }).setNegativeButton(
            "PREPARE",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    MTopManager.getMtopInstance().switchEnvMode(EnvModeEnum.PREPARE);
                    doSaveSwitchEnv(1);
                }
            }).setNeutralButton(
            "ONLINE",
            object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    MTopManager.getMtopInstance().switchEnvMode(EnvModeEnum.ONLINE);
                    doSaveSwitchEnv(0);
                }
            })
        val envSwitchButton = view.findViewById<Button>(R.id.env_switch)
        val envDialog = builder.create();
        envSwitchButton.setOnClickListener { envDialog.show(); };
        view.findViewById<View>(R.id.toast_long)
            .setOnClickListener { ViewUtil.h("测试测试测试测试", 5000); }
        // Any Throwable raised while these fields are written is caught, and a failure toast is
        // shown instead of the app crashing.
        view.findViewById<View>(R.id.https_degradation)
            .setOnClickListener { v: View ->
                try { // https降级
                    val sslEnabled = NetworkConfigCenter.a
                    HttpSslUtil.b = HttpSslUtil.c
                    HttpSslUtil.a_5 = HttpSslUtil.d
                    ALog.e(
                        "anet.NetworkConfigCenter", "[setSSLEnabled]", null,
                        "enable", false
                    )
                    NetworkConfigCenter.a = false
                    NetworkConfigCenter.e(false)
                    Toast.makeText(v.context, "Https 降级成功", Toast.LENGTH_SHORT).show()
                } catch (error: Throwable) {
                    Toast.makeText(v.context, "Https 降级异常", Toast.LENGTH_SHORT).show()
                }
            }
        val flutterAttachQuickEnableCheckBox =
            view.findViewById<CheckBox>(R.id.flutter_attach_quick_enable)
        val flutterAttachQuickPortEt =
            view.findViewById<EditText>(R.id.flutter_attach_quick_port)
        val flutterAttachQuickEnableSaveBtn =
            view.findViewById<Button>(R.id.flutter_attach_quick_enable_save)
        val enable = SPUtils.getBoolean(
            "flutter_attach_quick",
            false
        )
        // The checkbox starts from the stored value, which defaults to false. Each change is
        // written straight back, so no save button is needed here, unlike the port field.
        flutterAttachQuickEnableCheckBox.isChecked = enable
        flutterAttachQuickEnableCheckBox
            .setOnCheckedChangeListener { buttonView, isChecked ->
                SPUtils.putBoolean(
                    "flutter_attach_quick",
                    isChecked
                )
            }
        val config = SPUtils.getConfigPreferences()
        // The port falls back to 9999 when the key is absent, and to 0 when getConfigPreferences
        // returns null.
        val port = config?.getLong("flutter_attach_quick_port", 9999L) ?: 0L
        flutterAttachQuickPortEt.setText("" + port)
        flutterAttachQuickPortEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Save is enabled only while the field has text. The button is disabled after a
                // save, and any later edit enables it again.
                flutterAttachQuickEnableSaveBtn.isEnabled = !s.toString().isEmpty()
            }
        })
        flutterAttachQuickEnableSaveBtn.setOnClickListener(View.OnClickListener { v: View? ->
            val newPort: Long
            // Text that does not parse as a Long, including values beyond Long range, is not
            // saved.
            newPort = flutterAttachQuickPortEt.text.toString().toLongOrNull() ?: return@OnClickListener
            val config = SPUtils.getConfigPreferences()
            // Nothing is written when getConfigPreferences returns null, yet the button below is
            // still disabled.
            config?.edit()?.putLong("flutter_attach_quick_port", newPort)?.apply()
            flutterAttachQuickEnableSaveBtn.setEnabled(false)
        })
        view.findViewById<View>(R.id.build_room_id_btn)
            .setOnClickListener {
                val roomIdInput =
                    view.findViewById<EditText>(R.id.build_room_id_et)
                val roomIdStr =
                    roomIdInput.text.toString()
                // An empty room ID only shows a toast. Otherwise the typed text is appended to the
                // joinroom query string as it stands.
                if (TextUtils.isEmpty(roomIdStr)) {
                    Toast.makeText(roomIdInput.context, "无房间ID", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                Nav(view.context).d("eldedex://joinroom?roomId=" + roomIdStr)
            }
        view.findViewById<View>(R.id.env_show_live_studio).setOnClickListener {
            Nav(view.context).d("youku://capture")
        }
        view.findViewById<View>(R.id.env_show_ui_settings_adaptive).setOnClickListener {
            Nav(view.context).d("youku://resource/uinorm")
        }
        val versionCodeTv = view.findViewById<TextView>(R.id.app_version)
        versionCodeTv.text = AppInfoProviderProxy.getVersionName()
        // The label's current text, which is the version name set above, is placed on the
        // clipboard as plain text. Nothing is copied if the clipboard service comes back null.
        versionCodeTv.setOnClickListener {
            val versionName = Check.emptyIfNull(versionCodeTv.text.toString())
            val clipboard: ClipboardManager? =
                AppInfoProviderProxy.getAppContext().getSystemService("clipboard") as ClipboardManager?
            clipboard?.setPrimaryClip(ClipData.newPlainText("text", versionName))
            ToastUtil.showToast("已复制到剪贴板")
        }
        val screenShotTv = view.findViewById<Button>(R.id.screen_shot_limit)
        // The stored flag defaults to true, and true shows the label "关闭截屏限制". A tap reads the
        // flag, shows the opposite label and stores the negated value. For example, true becomes
        // false and the label switches to "开启截屏限制".
        screenShotTv.text = if (SPUtils.getBoolean("screen_shot_limit_key", true)) "关闭截屏限制" else "开启截屏限制"
        screenShotTv.setOnClickListener {
            val currentOpenScreenShot: Boolean = SPUtils.getBoolean("screen_shot_limit_key", true)
            screenShotTv.text = if (currentOpenScreenShot) "开启截屏限制" else "关闭截屏限制"
            SPUtils.putBoolean("screen_shot_limit_key", !currentOpenScreenShot)
        }
        val pickImageForFaceDetectionBtn = view.findViewById<Button>(R.id.choose_picture_for_face_detection)
        pickImageForFaceDetectionBtn.setOnClickListener{
            // ACTION_PICK limited to image MIME types on external media. The chosen image comes
            // back in onActivityResult under PICK_IMAGE_FACE_DETECTION_CODE.
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"
            )
            startActivityForResult(intent, PICK_IMAGE_FACE_DETECTION_CODE)
        }
        val colorCheckBox = view.findViewById<CheckBox>(R.id.show_color_test_dialog_cb)
        // This is stored like the Flutter checkbox, under its own key with a default of false.
        colorCheckBox.isChecked = SPUtils.getBoolean("show_color_test_dialog",false)
        colorCheckBox
            .setOnCheckedChangeListener { _, isChecked ->
                SPUtils.putBoolean(
                    "show_color_test_dialog",
                    isChecked
                )
            }
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PICK_IMAGE_FACE_DETECTION_CODE -> {
                // A null intent or a null Uri ends handling with no detection.
                if (data == null) return
                val uri = data.data ?: return

                val context = requireContext()
                val contentResolver = context.contentResolver

                // A content Uri is copied into the cache directory under its display name, a file
                // Uri is used by its path directly, and any other scheme yields null, so nothing
                // is detected.
                val file = if (uri.scheme == "content") {
                    // 从 Uri 获取原始文件名
                    val originalFilename = if (uri.scheme == "content") {
                        // The name comes from the DISPLAY_NAME column of the first row. A missing
                        // column, an empty cursor or a null cursor falls through to the last
                        // segment of the Uri path.
                        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                            if (cursor.moveToFirst()) {
                                val columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                                if (columnIndex >= 0) cursor.getString(columnIndex) else null
                            } else {
                                null
                            }
                        }
                    } else {
                        null
                    } ?: uri.path?.let {
                        // 如果不能直接从 Uri 获取文件名，则尝试从 Uri 的路径中获取
                        val cut = it.lastIndexOf('/')
                        if (cut != -1) it.substring(cut + 1) else it
                    }

                    // A null or blank name gives no output file, so nothing is copied or detected.
                    val outputFile = if (!originalFilename.isNullOrBlank()) {
                        File(context.cacheDir, originalFilename)
                    } else {
                        null
                    }
                    // isInsideDir compares canonical paths. A display name such as "../x.jpg"
                    // resolves outside the cache directory and is rejected, while "a.jpg" resolves
                    // inside it and is copied.
                    if (outputFile != null && isInsideDir(context.cacheDir, outputFile)) {
                        try {
                            // The image is copied in 1024-byte chunks until read returns -1. A
                            // null input stream leaves an empty file, which is still passed to
                            // detection.
                            contentResolver.openInputStream(uri).use { input ->
                                outputFile.toPath().outputStream().use { output ->
                                    val buffer = ByteArray(1024)
                                    if (input != null) {
                                        var bytesRead: Int
                                        while (input.read(buffer).also { bytesRead = it } > 0) {
                                            output.write(buffer, 0, bytesRead)
                                        }
                                    }
                                    output.flush()
                                }
                            }
                        } catch (e: Exception) {
                            // A failed copy is logged, and the method returns before detectFace is
                            // reached.
                            Log.e("UriUtils", "Error while converting Uri to File", e)
                            return
                        }
                        outputFile
                    } else {
                        null
                    }
                } else if(uri.scheme == "file"){
                    val path = uri.path
                    if(path != null && path.isNotBlank()){
                        File(path)
                    }else{
                        null
                    }
                } else {
                    null
                }
                file?.let {
                    detectFace(it)
                    return
                }
            }
        }
    }

    /**
     * The separator is appended to the base path, so a sibling such as "/c/cache2/x" does not
     * match base "/c/cache". The directory itself does not match either, because its canonical
     * path lacks the trailing separator.
     */
    private fun isInsideDir(dir: File, file: File): Boolean {
        val basePath = dir.canonicalPath
        return file.canonicalPath.startsWith(basePath + File.separator)
    }

    private fun testShortVideo(type: Int) {

    }

    /**
     * This mirrors initViews' API level requirement, because initViews is called from here.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(
            R.layout.fragment_egg, container, false
        );
        initViews(view);
        return view
    }
    
    override fun onDestroyView() {
        // The detector is released before the view is gone, and the field is nulled so a later
        // detectFace call creates a new instance rather than reusing a released one.
        this.faceDetector?.release()
        this.faceDetector = null
        super.onDestroyView()
    }

}
