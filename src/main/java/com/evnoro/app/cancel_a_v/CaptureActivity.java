/*
 * Scans codes from the camera preview and hands the first decoded text to the coupon lookup or the
 * deduction page. Opening the camera needs three things: a live surface, the camera permission and
 * no camera already open. openCamera is called from onResume, surfaceCreated and the permission
 * result, so whichever of these arrives last opens it, and onPause closes it. Each preview frame
 * is rotated and decoded. A successful decode removes the preview callback, so no more frames are
 * decoded unless restartScan re-attaches it two seconds after a failed lookup.
 */
package com.evnoro.app.cancel_a_v;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evnoro.app.HTTPInterface;
import com.evnoro.app.R;
import com.evnoro.app.common.Utils;
import com.evnoro.app.core.BaseActivity;
import com.evnoro.app.view.LodingDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码核销：相机预览帧逐帧解码二维码/条形码，解出的码与输入框点"√"一样处理。
 * where 为 "2" 时按 channel_id 查询优惠券并打开核销确认页，否则带 code 打开抵扣金额输入页。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Non-null only while a camera is open and held by this activity; closeCamera resets it to
     * null so openCamera can open it again.
     */
    private Camera camera;
    private SurfaceHolder holder;
    /**
     * Maintained by the surface callbacks, because setPreviewDisplay needs a surface that exists.
     */
    private boolean hasSurface = false;
    /**
     * Set in openCamera before the callback is registered; onPreviewFrame sizes its rotation
     * buffer from these two values.
     */
    private int width, height;// 预览帧尺寸
    /**
     * One reader is reused for every frame and reset after each decode attempt.
     */
    private MultiFormatReader reader = new MultiFormatReader();
    /**
     * Holds the delayed restart posted by restartScan; closeCamera clears it so a closed camera is
     * not re-armed.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        holder.addCallback(this);
        // When the permission is missing, the camera opens later from onRequestPermissionsResult
        // instead of onResume.
        if (!hasPermission()) {
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 1);
        }
    }

    private boolean hasPermission() {
        // Before API 23 the permission is granted at install time, so checkSelfPermission is only
        // reached on newer systems.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Re-checks the actual permission instead of reading grantResults or requestCode; a denial
        // ends the activity.
        if (hasPermission()) {
            openCamera();
        } else {
            Utils.showShortToast(this, "请允许使用相机后再扫码");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released before the activity goes into the background, which also cancels
        // any pending restart.
        closeCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag must be set before openCamera, which returns early while there is no surface.
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera itself is released in onPause.
        hasSurface = false;
    }

    /**
     * 有预览界面和相机权限时打开后置相机，竖屏预览并开始逐帧解码
     */
    private void openCamera() {
        // This guard makes repeated calls harmless, for example when onResume and surfaceCreated
        // both arrive.
        if (camera != null || !hasSurface || !hasPermission()) {
            return;
        }
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // Releases a camera that opened but failed setPreviewDisplay, then leaves the screen.
            closeCamera();
            Utils.showShortToast(this, "无法打开相机");
            finish();
            return;
        }
        // This rotates only what is displayed; the frame bytes stay landscape, which is why
        // onPreviewFrame rotates them by hand.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        // Continuous focus is set only when the device lists it; otherwise the camera keeps its
        // default focus mode.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        width = parameters.getPreviewSize().width;
        height = parameters.getPreviewSize().height;
        // The callback is registered before startPreview, so every frame goes to onPreviewFrame.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    private void closeCamera() {
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 预览帧是横向的，竖屏拿手机时先顺时针转90°（只转亮度部分），横着的条形码才认得出
        byte[] rotated = new byte[width * height];
        // Source pixel (x, y) of the width-by-height frame goes to row x, column height-1-y of a
        // height-wide image; with width 4 and height 2, pixel (1, 0) at index 1 lands at index
        // 1*2+2-0-1 = 3, which is row 1, column 1.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // The rotated buffer is height wide and width tall, so the two sizes swap, the crop covers
        // the whole image and nothing is mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // The callback is detached before handling the code, so later frames are not decoded
            // while the lookup runs; restartScan attaches it again.
            camera.setPreviewCallback(null);
            onCode(result.getText().trim().replace(" ", ""));
        } catch (ReaderException e) {
            // 这一帧没有识别出来，等下一帧
        } finally {
            // Resetting in finally clears the reader's state after both a hit and a miss.
            reader.reset();
        }
    }

    /**
     * 与输入框点"√"相同：where 为 "2" 查询优惠券，否则去抵扣金额输入页
     */
    private void onCode(String code) {
        // The launching intent must supply "where", because it is dereferenced here.
        if (getIntent().getStringExtra("where").equals("2")) {
            httpLCancelav(code);
        } else {
            Intent intent = new Intent(this, BbcoinDeductionActivity.class);
            intent.putExtra("code", code);
            startActivity(intent);
            // Finishing means the back button does not return to the scanner.
            finish();
        }
    }

    /**
     * 没查到优惠券时过2秒继续扫码
     */
    private void restartScan() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The camera may have been closed by onPause during the two seconds, in which case
                // nothing is re-attached.
                if (camera != null) {
                    camera.setPreviewCallback(CaptureActivity.this);
                }
            }
        }, 2000);
    }

    /*
    兑换码核销
     */
    public void httpLCancelav(String code) {
        // When offline, the user sees a toast and scanning resumes after the usual delay.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showShortToast(CaptureActivity.this,
                    "你的网络连接不给力，请链接后再试!");
            restartScan();
        } else {
            RequestParams params = new RequestParams();
            String time = System.currentTimeMillis() + "";
            Map<String, String> map = new HashMap<String, String>();
            map.put("time", time);
            map.put("code", code);
            // The sign covers time, code and token; channel_id, source and app_type are sent
            // outside the signed map.
            map.put("token", Utils.getValue(this,"token"));
            params.addBodyParameter("channel_id", getIntent().getStringExtra("channel_id"));
            params.addBodyParameter("code", code);
            params.addBodyParameter("time", time);
            params.addBodyParameter("sign", Utils.getMd5StringMap(map));
            params.addBodyParameter("source", Utils.source);
            params.addBodyParameter("token", Utils.getValue(this,"token"));
            params.addBodyParameter("app_type","store");
            HttpUtils http = new HttpUtils();
            // The loading dialog is dismissed in both onFailure and onSuccess.
            final LodingDialog dialog = new LodingDialog(this, "", R.style.ShareDialog);
            dialog.show();
            http.send(HttpRequest.HttpMethod.POST,
                    HTTPInterface.get_coupon_by_verification_code, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                        }

                        @Override
                        public void onFailure(HttpException exception,
                                              String message) {
                            dialog.dismiss();
                            restartScan();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> info) {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(info.result);
                                // Here flag is read as a string and compared with "0".
                                if (jsonObject.getString("flag").equals("0")) {
                                    JSONObject data = jsonObject.getJSONObject("response").getJSONObject("data");
                                    // On success, every coupon field plus channel_id goes to the
                                    // result page, and the scanner finishes without restarting.
                                    Intent i = new Intent(CaptureActivity.this, CanCelavResultActivity.class);
                                    i.putExtra("platform_name", data.getString("platform_name"));
                                    i.putExtra("good_name", data.getString("good_name"));
                                    i.putExtra("code", data.getString("code"));
                                    i.putExtra("use_time", data.getString("use_time"));
                                    i.putExtra("use_condition", data.getString("use_condition"));
                                    i.putExtra("bbcoin", data.getString("bbcoin"));
                                    i.putExtra("channel_id", getIntent().getStringExtra("channel_id"));
                                    startActivity(i);
                                    finish();
                                    return;
                                }
                                // A non-zero flag shows the server's message; that case and a
                                // JSONException both fall through to restartScan.
                                Utils.showShortToast(CaptureActivity.this, jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            restartScan();
                        }
                    });
        }
    }
}
