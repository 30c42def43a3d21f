/*
 * Exercises the printer SDK end to end by connecting to one hard-coded Bluetooth printer and
 * printing a bundled A4 image. onCreate registers this activity as connection and discovery
 * listener on the BTPrinterManager singleton, sets up the permission handler, transport and
 * logging options, loads the asset bitmap and wires the two buttons. The connect button reports
 * progress through onConnectionState, which writes the state name onto that button. The print
 * button runs printPic, whose progress listener drives the print button's text and clickability;
 * permission and activity results are forwarded to the handler, and onBlueToothEnabled starts
 * discovery.
 */
package com.sydelor.btprint.synera.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.sydelor.btprint.R;
import com.milavel.BTPrinterManager;
import com.milavel.bean.PrintDataBean;
import com.milavel.callback.BluetoothPermissionCallBack;
import com.milavel.config.PrintConfig;
import com.milavel.enumdata.BTConnectionEnum;
import com.milavel.enumdata.PageModeEnum;
import com.milavel.enumdata.PageSizeEnum;
import com.milavel.enumdata.PrintingStateEnum;
import com.milavel.handler.BluetoothPermissionHandler;
import com.milavel.listener.BTDeviceDiscoveryListener;
import com.milavel.listener.BluetoothConnectionListener;
import com.milavel.pos.Pos;
import com.sydelor.btprint.utils.SDKPrinterParamUtil;

import java.io.IOException;

public class TestBtActivity extends AppCompatActivity implements BluetoothConnectionListener, BluetoothPermissionCallBack,BTDeviceDiscoveryListener {
    private Button btnConnect;
    private Button btnPrint;
    /**
     * Built with this activity as both host and callback; it receives permission and activity
     * results through the two forwarding overrides below.
     */
    private BluetoothPermissionHandler bluetoothPermissionHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_bt);
        BTPrinterManager.getInstance().setBluetoothConnectionListener(this);
        BTPrinterManager.getInstance().setBTDeviceDiscoveryListener(this);
        //蓝牙和位置权限申请处理
        bluetoothPermissionHandler=new BluetoothPermissionHandler(this,this);
        //蓝牙打印通信包传输间隔
        BTPrinterManager.getInstance().setPackTimes(300);
        //添加可用的打印机型号
        SDKPrinterParamUtil.setBtAvailableList();
        // SDK logging is turned on, and any running discovery is stopped when a connection starts.
        BTPrinterManager.getInstance()
                .setPrintSdkLogs(true)
                .setStopDiscoveryWhenConnecting(true);
        try {
            // Decoded once on the main thread; a missing asset throws IOException, rethrown
            // unchecked so onCreate fails instead of leaving bitmap unset.
            bitmap= BitmapFactory.decodeStream(getAssets().open("a4_img.jpg"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        btnConnect=findViewById(R.id.btn_connect);
        btnPrint=findViewById(R.id.btn_print);
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connects by a hard-coded address and device name; no discovered device is used.
                BTPrinterManager.getInstance().connectBluetoothDevice("60:6E:72:A0:19:09","JXD800R08P12345");

            }
        });
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printPic();
            }
        });
    }
    /**
     * Filled in onCreate and read by each printPic call.
     */
    private Bitmap bitmap;
    /**
     * Returns a same-size ARGB_8888 copy with the rightmost cropWidth pixel columns painted white,
     * or null for a null bitmap or a cropWidth of 0 or less. For a 2480-wide image and cropWidth 1
     * the white strip spans x 2479 to 2480; a cropWidth above the width gives a negative left edge
     * and the whole copy turns white.
     */
    public static Bitmap cropAndFillBitmap(Bitmap original, int cropWidth) {
        if (original == null || cropWidth <= 0) {
            return null;
        }

        // 获取原始Bitmap的宽度和高度
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();

        // 创建一个与原图同样大小的新Bitmap
        Bitmap newBitmap = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);

        // 创建Canvas对象，用于在新Bitmap上绘制原始Bitmap和白色矩形
        Canvas canvas = new Canvas(newBitmap);

        // 在Canvas上绘制原始Bitmap
        canvas.drawBitmap(original, 0, 0, null);

        // 在Canvas上绘制白色矩形，以填充裁剪后的区域
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(originalWidth - cropWidth, 0, originalWidth, originalHeight, paint);

        return newBitmap;
    }

    /**
     * Each call builds a new one-copy, single-bitmap A4 job in Mode_One, passes it in a Bundle
     * under object1 and sets the printer checks before startPrint.
     */
    public void printPic() {
        PrintDataBean printDataBean = new PrintDataBean();
        printDataBean.setPrintCopies(1);
        // A width of 1 whitens only the last pixel column of the asset image.
        printDataBean.getBitmapList().add(cropAndFillBitmap(bitmap,1));
        printDataBean.setPageModeEnum(PageModeEnum.Mode_One);
        printDataBean.setPageSizeEnum(PageSizeEnum.A4);
        Bundle bundle = new Bundle();
        bundle.putParcelable("object1", printDataBean);
        BTPrinterManager.getInstance()
                .setPrinterNormalCheckType(PrintConfig.PrinterNormalCheckType.Check_Repeatedly)
                .setUnNormalResponseOnce(true)
                .setNeedStepAnyValue(true)
                .setStepAnyValue(120)
                .startPrint(100125, bundle, new Pos.IProgressListener() {
                    @Override
                    public void onCompleted() {
                        // Restores the button through runOnUiThread so the view update happens on
                        // the main thread whatever thread the SDK calls from.
                        Log.d("", "==onPower===打印完成="+Thread.currentThread().getName());
                        runOnUiThread(()->{
                            btnPrint.setText("打印");
                            btnPrint.setClickable(true);
                        });
                    }

                    @Override
                    public void onProgress(int progress, int secondLevelProgress, int thirdLevelProgress, int mAllProgress, int mPecentProgress) {
                        // Progress values are ignored; the posted block is empty.
                        runOnUiThread(()->{
                        });

                    }

                    @Override
                    public void onPrintingState(PrintingStateEnum stateEnum) {
                        // The initializing state is also logged with its thread name before the UI
                        // update is posted.
                        if (stateEnum == PrintingStateEnum.State_Initializing) {
                            Log.d("onPower", "=" + stateEnum.toString() + "=threadName=" + Thread.currentThread().getName());
                        }
                        runOnUiThread(()->{
                            Log.d("onPrintingState","===="+stateEnum.toString());
                            // Busy states show the printing text and block clicks; disconnect,
                            // cancel and a cover opened while printing reset the button;
                            // Without_Page only blocks if the manager still reports printing;
                            // Thermal_Mode_Normal changes the text but leaves clickability as it
                            // was; any other state leaves the button alone.
                            switch (stateEnum){
                                case State_Initializing:
                                    btnPrint.setText("初始化中。。。");
                                    btnPrint.setClickable(false);
                                    break;
                                case State_Cover_Up:
                                    btnPrint.setText("打印中。。。");
                                    btnPrint.setClickable(false);
                                    break;
                                case State_Thermal_Mode_Mode_Have_Carbon_Frame:
                                    btnPrint.setText("打印中。。。");
                                    btnPrint.setClickable(false);
                                    break;
                                case State_Without_Carbon_Frame:
                                    btnPrint.setText("打印中。。。");
                                    btnPrint.setClickable(false);
                                    break;
                                case State_Printing_Process_BT_Disconnected:
                                    btnPrint.setText("打印");
                                    btnPrint.setClickable(true);
                                    break;
                                case State_Cancel_Print:
                                    btnPrint.setText("打印");
                                    btnPrint.setClickable(true);
                                    break;
                                case State_Without_Page:
                                    if(BTPrinterManager.getInstance().isPrinting()){
                                        btnPrint.setText("打印中。。。");
                                        btnPrint.setClickable(false);
                                    }
                                    break;
                                case State_Cover_Up_When_Printing:
                                    btnPrint.setText("打印");
                                    btnPrint.setClickable(true);
                                    break;
                                case State_Thermal_Mode_Normal:
                                    btnPrint.setText("打印中。。。");
                                    break;
                                case State_Printer_Pager_Checking:
                                    stateEnum.getIndex();
                                    btnPrint.setText("打印中。。。");
                                    btnPrint.setClickable(false);
                                    break;
                                default:
                                    break;
                            }
                        });
                    }

                    @Override
                    public void onFinalSendBitmap(Bitmap bitmap, int size) {

                    }
                });
    }

    @Override
    public void onConnectionState(BTConnectionEnum state, String newDeviceName, String oldDeviceName) {
        runOnUiThread(
                ()->{
                    Log.d("连接中",""+state.toString());
                    btnConnect.setText(state.toString());

                }
        );
    }

    @Override
    public void onBlueToothEnabled() {
        // Starts a scan once Bluetooth is reported on; found devices are only logged by
        // onDiscoveryDevice.
        BTPrinterManager.getInstance().startDiscover();
    }

    /**
     * Permission failure, the GPS tip, the enable-Bluetooth tip and adapter on or off changes are
     * acknowledged without any reaction.
     */
    @Override
    public void permissionFailed() {

    }

    @Override
    public void permissionGPSTip() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the default handling so the permission handler sees every activity
        // result.
        bluetoothPermissionHandler.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runtime permission answers are forwarded to the handler the same way.
        bluetoothPermissionHandler.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onEnableBtTip() {

    }

    @Override
    public void onDiscoverStart() {

    }

    @Override
    public void onDiscoverStop() {

    }

    @Override
    public void onDiscoveryDevice(BluetoothDevice device, int rssi) {
        // Devices are only logged; the connect button never uses them.
        Log.d("发现设备","====bl="+device.getName()+"==="+device.getAddress());
    }

    @Override
    public void onQRCodeInvalidIip() {

    }

    @Override
    public void onBluetoothAdapterStateOff() {

    }

    @Override
    public void onBluetoothAdapterStateOn() {

    }
}
