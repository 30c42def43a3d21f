/*
 * Receives files from other apps and opens the matching print preview, chosen by file extension.
 * Everything runs in the callback that fires after the storage read and write permissions are
 * granted. Three intent shapes are handled: ACTION_SEND with a stream extra, ACTION_VIEW with a
 * data URI, and an intent with no action typed "application/msword". Each resolves its URI to a
 * local path through FileUtil.getFilePathByUri. Spreadsheets, presentations and PDFs then go to
 * PdfViewActivity with -1, Word files are preloaded first, and images go to the picture preview.
 * The activity finishes once dispatch is done.
 */
package com.sydelor.btprint.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.billy.android.preloader.PreLoader;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewActivity;
import com.sydelor.btprint.loader.ReadWordFileLoader;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;
import com.sydelor.btprint.ui.activity.SplashActivity;
import com.sydelor.btprint.utils.FileUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ShareReceiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The permission request is asynchronous, so no routing happens until onGranted runs;
        // onCreate itself returns right away.
        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE").callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {

                Intent myIntent = getIntent();
                String action = myIntent.getAction();
                String type = myIntent.getType();
                Log.d("test1", "type=" + type + ", action=" + action);
                // The share branch needs a MIME type; the file itself comes from the EXTRA_STREAM
                // extra, not from getData.
                if (Intent.ACTION_SEND.equals(action) && type != null) {
                    Uri uri = (Uri) myIntent.getExtras().get(Intent.EXTRA_STREAM);
                    String path = null;
                    try {
                        // A resolution failure is only logged and leaves path null, which the
                        // emptiness check below catches.
                        path = FileUtil.getFilePathByUri(ShareReceiveActivity.this, uri, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    File file = new File(path);

                    // Unlike the two view branches, this branch checks that the resolved file
                    // exists before routing it.
                    if (!file.exists()) {
                        finish();
                        return;
                    } else {


                        Log.d("test1", "filePath=" + path);
                        String absolutePath = file.getAbsolutePath();
                        // Locale.ROOT keeps the lowercasing independent of the device language, so
                        // suffix matching behaves the same on every locale.
                        String suffixPath = absolutePath.toLowerCase(Locale.ROOT);
                        // Suffix checks ignore case and include no dot, so any name ending in
                        // "pdf" matches pdf. "docx" does not end
                        // with "doc", so both forms are tested.
                        if (suffixPath.endsWith("xls") || suffixPath.endsWith("xlsx")) {
                            PdfViewActivity.show(ShareReceiveActivity.this, absolutePath, -1);
                        } else if (suffixPath.endsWith("doc") || suffixPath.endsWith("docx")) {
                            // Word files open directly only when MainJXActivity is already in the
                            // back stack. Otherwise the app starts at SplashActivity through a
                            // bare intent that carries no file.
                            if (ActivityUtils.isActivityExistsInStack(MainJXActivity.class)) {
                                // The Word file starts loading in the background before the
                                // preview opens. The int that PreLoader.preLoad returns is passed
                                // as the third argument where other formats pass -1.
                                int copies = PreLoader.preLoad(new ReadWordFileLoader(absolutePath));
                                PdfViewActivity.show(ShareReceiveActivity.this, absolutePath, copies);
                            } else {
                                Intent intent = new Intent(ShareReceiveActivity.this, SplashActivity.class);
                                startActivity(intent);
                            }
                        } else if (suffixPath.endsWith("ppt") || suffixPath.endsWith("pptx") || suffixPath.endsWith("pdf")) {
                            PdfViewActivity.show(ShareReceiveActivity.this, absolutePath, -1);
                        } else if (suffixPath.endsWith("png") || suffixPath.endsWith("jpg") || suffixPath.endsWith("jpeg")) {
                            // The picture preview is a Kotlin class, so its static-style show
                            // method is reached through Companion.
                            PrintPicturePreview3rActivity.Companion.show(ShareReceiveActivity.this, absolutePath);
                        } else {
                            ToastUtils.showShort("暂不支持该文件格式");
                        }
                    }
                } else if (Intent.ACTION_VIEW.equals(action) && type != null) {

                    // View intents carry the file as the intent data URI rather than as an extra.
                    Uri uri = myIntent.getData();
                    Log.d("test1", "uri=" + uri);
                    if (uri == null) {
                        finish();
                        return;
                    }
                    Log.d("miaoyin", uri.getAuthority() + "");
                    // path starts as "" here rather than null; TextUtils.isEmpty treats both the
                    // same.
                    String path = "";
                    try {
                        path = FileUtil.getFilePathByUri(ShareReceiveActivity.this, uri, type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("miaoyin", path + "");
                    // This try covers launching the previews, so a failure while opening a screen
                    // is logged and execution still reaches the final finish().
                    try {
                        if (TextUtils.isEmpty(path)) {
                            Toast.makeText(ShareReceiveActivity.this, "文件读取出错", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        } else {
                            String suffixPath = path.toLowerCase(Locale.ROOT);
                            if (suffixPath.endsWith("xls") || suffixPath.endsWith("xlsx")) {
                                PdfViewActivity.show(ShareReceiveActivity.this, path, -1);
                            } else if (suffixPath.endsWith("doc") || suffixPath.endsWith("docx")) {
                                // Unlike the share branch, Word files here are preloaded and
                                // opened without checking whether MainJXActivity is in the stack.
                                int copies = PreLoader.preLoad(new ReadWordFileLoader(path));
                                PdfViewActivity.show(ShareReceiveActivity.this, path, copies);
                            } else if (suffixPath.endsWith("dot") || suffixPath.endsWith("dotx") || suffixPath.endsWith("ppt") || suffixPath.endsWith("pptx") || suffixPath.endsWith("pdf")) {
                                PdfViewActivity.show(ShareReceiveActivity.this, path, -1);
                            } else if (suffixPath.endsWith("jpg") || suffixPath.endsWith("jpeg") || suffixPath.endsWith("png") || suffixPath.endsWith("gif")) {
                                PrintPicturePreview3rActivity.Companion.show(ShareReceiveActivity.this, path);
                            } else {
                                Toast.makeText(ShareReceiveActivity.this, "暂不支持该文件格式", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only action-less intents typed "application/msword" are handled; every other
                    // intent skips all routing and just reaches finish().
                    if (action == null && "application/msword".equals(type)) {
                        Uri uri = myIntent.getData();
                        Log.d("test1", "uri=" + uri);
                        if (uri == null) {
                            finish();
                            return;
                        }
                        Log.d("miaoyin", uri.getAuthority() + "");
                        String path = "";
                        try {
                            path = FileUtil.getFilePathByUri(ShareReceiveActivity.this, uri, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("miaoyin", path + "");
                        try {
                            // The URI is resolved a second time only to log the result; path keeps
                            // the value from the first call.
                            Log.d("test1", "filepath=" + FileUtil.getFilePathByUri(ShareReceiveActivity.this, uri, type));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (TextUtils.isEmpty(path)) {
                                Toast.makeText(ShareReceiveActivity.this, "文件读取出错", Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            } else {
                                String suffixPath = path.toLowerCase(Locale.ROOT);
                                if (suffixPath.endsWith("xls") || suffixPath.endsWith("xlsx")) {
                                    PdfViewActivity.show(ShareReceiveActivity.this, path, -1);
                                } else if (suffixPath.endsWith("doc") || suffixPath.endsWith("docx")) {
                                    // Same Word handling as the view branch: preload, then pass
                                    // the returned int to the preview.
                                    int copies = PreLoader.preLoad(new ReadWordFileLoader(path));
                                    PdfViewActivity.show(ShareReceiveActivity.this, path, copies);
                                } else if (suffixPath.endsWith("dot") || suffixPath.endsWith("dotx") || suffixPath.endsWith("ppt") || suffixPath.endsWith("pptx") || suffixPath.endsWith("pdf")) {
                                    PdfViewActivity.show(ShareReceiveActivity.this, path, -1);
                                } else if (suffixPath.endsWith("jpg") || suffixPath.endsWith("jpeg") || suffixPath.endsWith("png") || suffixPath.endsWith("gif")) {
                                    PrintPicturePreview3rActivity.Companion.show(ShareReceiveActivity.this, path);
                                } else {
                                    Toast.makeText(ShareReceiveActivity.this, "暂不支持该文件格式", Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Every branch that doesn't return early ends here, so the activity closes after
                // starting the target screen or showing the unsupported-format toast.
                finish();
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
            }
        }).request();


    }
}
