/*
 * Connects a web view's file-chooser requests to the device camera or gallery and returns the
 * chosen file to the page. Each request stores its callback, either the single-Uri form or the
 * array form, and shows an action sheet with camera and gallery choices. The picker's result comes
 * back through onActivityResult, which answers the stored callback and clears it. Cancelling the
 * sheet, a denied permission or a camera failure answer with null instead. The host activity must
 * forward onActivityResult, saveState and restoreState, so that the camera file path survives if
 * the activity is recreated.
 */
package com.zenlemex.chatapp.common.jsbridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import lib.android.base.log.Logger
import com.lormedex.calridex.R
import com.lormedex.calridex.ui.MyWebView
import com.gj.basemodule.select_photo.PhotoSelector
import com.gj.basemodule.ui.dialog.ActionSheetDialog
import com.gj.basemodule.ui.dialog.CommonDialog as TipDialog
import com.tencent.smtt.sdk.ValueCallback
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import java.io.File

class FileChooserHandler(private val activity: Activity) : MyWebView.OpenFileChooserCallBack {
    /**
     * Callback for the single-Uri request form. It is set in openFileChooser and cleared after its
     * one answer.
     */
    private var uploadCallback: ValueCallback<Uri>? = null
    /**
     * Callback for the array request form. It is set in onShowFileChooser and cleared after its
     * one answer.
     */
    private var uploadCallbacks: ValueCallback<Array<Uri>>? = null
    /**
     * Set by the camera callback when the photo file is created. It is read only when a
     * REQUEST_CAMERA result arrives, because that result is taken from this file and not from the
     * intent data.
     */
    private var cameraFile: File? = null
    private val cameraPathKey: String = "camera_file"

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: String?) {
        uploadCallbacks = filePathCallback
        val fileType = if (fileChooserParams != null && fileChooserParams.contains("video/*")) {
            1
        } else {
            0
        }
        showChooserDialog(fileType)
    }

    override fun openFileChooser(valueCallback: ValueCallback<Uri>?, fileChooserParams: String?) {
        uploadCallback = valueCallback
        val fileType = if (fileChooserParams != null && fileChooserParams.contains("video/*")) {
            1
        } else {
            0
        }
        showChooserDialog(fileType)
    }

    private fun showChooserDialog(fileType: Int = 0) {
        ActionSheetDialog(activity)
            .builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setOnCancelListener {
                this.resetUploadCallbacks()
            }
            .addSheetItem(
                R.string.system_camera,
                ActionSheetDialog.SheetItemColor.BLACK,
                ActionSheetDialog.OnSheetItemClickListener {
                    // Only cameraFile is set here. The photo itself is picked up later in
                    // onActivityResult under REQUEST_CAMERA.
                    PhotoSelector.openCamera(activity, object : PhotoSelector.CameraCallback(activity) {
                        override fun onFileCreated(file: File?) {
                            cameraFile = file
                        }

                        override fun onPermissionDenied(selected: List<String>?) {
                            super.onPermissionDenied(selected)
                            resetUploadCallbacks()
                        }

                        override fun onFailed() {
                            super.onFailed()
                            resetUploadCallbacks()
                        }
                    }, fileType)
                }
            )
            .addSheetItem(
                R.string.system_gallery_select,
                ActionSheetDialog.SheetItemColor.BLACK,
                ActionSheetDialog.OnSheetItemClickListener {
                    requestStoragePermission()
                }
            )
            .show()
    }

    private fun requestStoragePermission() {
        // The gallery opens only after storage permission is granted. Its result arrives in
        // onActivityResult under REQUEST_GALLERY.
        AndPermission.with(activity)
            .runtime()
            .permission(*Permission.Group.STORAGE)
            .onGranted {
                PhotoSelector.openGallery(activity)
            }
            .onDenied {
                showNoPermissionDialog()
                resetUploadCallbacks()
            }
            .rationale { _, _, executor -> executor.execute() }
            .start()
    }

    private fun showNoPermissionDialog() {
        TipDialog.Builder(activity)
            .setMessage(R.string.no_storage_permission_for_upload)
            .setCancelable(true)
            .build()
            .show()
    }

    /**
     * Each held callback is answered with null and then nulled, so it gets at most one answer.
     */
    private fun resetUploadCallbacks() {
        Logger.d("emptyCallback 了")
        uploadCallback?.let {
            it.onReceiveValue(null)
            uploadCallback = null
        }

        uploadCallbacks?.let {
            it.onReceiveValue(null)
            uploadCallbacks = null
        }
    }

    fun attachToWebView(webView: MyWebView) {
        webView.setOpenFileChooserCallBack(this)
    }

    /**
     * If a saved path exists, it rebuilds cameraFile so that a camera result delivered after
     * recreation can still find the photo.
     */
    fun restoreState(savedInstanceState: Bundle?) {
        savedInstanceState?.let { bundle ->
            bundle.getString(cameraPathKey)?.let {
                Logger.e("从内存中恢复的拍照路径")
                cameraFile = File(it)
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // 4113: gallery request, 4129: camera request
            if (requestCode == PhotoSelector.REQUEST_GALLERY) {
                // A cancelled pick or a missing intent answers both callbacks with null.
                if (data == null || resultCode != Activity.RESULT_OK) {
                    uploadCallback?.onReceiveValue(null)
                    uploadCallback = null
                    uploadCallbacks?.onReceiveValue(null)
                    uploadCallbacks = null
                    return
                }
                //从相册中选择
                val fileUri = data.data
                uploadCallback?.onReceiveValue(fileUri)
                // With no Uri in the result the array callback gets null, so the page still gets
                // its answer. Each callback is answered once, then cleared.
                uploadCallbacks?.onReceiveValue(fileUri?.let { arrayOf(it) })
                uploadCallback = null
                uploadCallbacks = null

            } else if (requestCode == PhotoSelector.REQUEST_CAMERA) {
                val file = cameraFile
                // A photo is delivered only if the result is OK and a file was recorded.
                // Uri.fromFile gives a file-scheme Uri, which both callback forms receive.
                if (file != null && resultCode == Activity.RESULT_OK) {
                    uploadCallback?.onReceiveValue(Uri.fromFile(file))
                    uploadCallbacks?.onReceiveValue(arrayOf(Uri.fromFile(file)))
                    uploadCallback = null
                    uploadCallbacks = null
                } else {
                    uploadCallback?.onReceiveValue(null)
                    uploadCallback = null
                    uploadCallbacks?.onReceiveValue(null)
                    uploadCallbacks = null
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The path is written only when a camera file exists, so restoreState finds no key otherwise.
     */
    fun saveState(outState: Bundle) {
        cameraFile?.let {
            outState.putString(cameraPathKey, it.absolutePath)
        }
    }
}
