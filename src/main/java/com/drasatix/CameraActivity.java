/*
 * Records a short video while revealing a four-digit code one digit per second, then returns the
 * video path and that code to the activity that launched it. onCreate reads the url and params
 * extras, asks for camera permission, wires the views and fetches a code from the server. The
 * start button begins recording on the CameraPreview and posts the first tick to countdownHandler,
 * which then drives the sequence on the main thread. Message 1 reveals the next digit and
 * schedules the next tick. Message 0 stops recording, masks the digits, fetches a fresh code and
 * asks the user to confirm the upload.
 */
package com.drasatix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.util.DialogHelper;
import com.util.HttpRequest;
import com.util.LoadingDialog;
import com.qq.youtu.youtuyundemo.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraActivity extends AppCompatActivity {
    private String logTag = CameraActivity.class.getName();

    private ImageButton backButton;

    private TextView infoText;
    private CameraPreview cameraPreview;
    private File videoFile;

    private LinearLayout validateNumberLayout;
    private TextView digit1;
    private TextView digit2;
    private TextView digit3;
    private TextView digit4;
    private Button startButton;

    /**
     * True from a start tap until message 0 arrives; the start button is hidden for that whole
     * span, so a tap can only ever flip this from false to true.
     */
    private Boolean recording = false;
    /**
     * Count of digits already revealed in the current recording, from 0 to 4; reset to 0 once the
     * recording ends.
     */
    private int shownDigits = 0;

    /**
     * Code the next recording will reveal; each successful fetch overwrites it, so it can change
     * between recordings.
     */
    private String validateCode;
    private String recordedCode;

    private LoadingDialog progressDialog;

    /**
     * Both come from the launching intent and are echoed back unchanged in each result this
     * activity sets.
     */
    private String requestParams;
    private String requestUrl;

    /**
     * The no-argument Handler binds to the looper of the thread that builds it, here the main
     * thread, so every branch below may touch views directly.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);



            // Message 0 ends a recording and message 1 is one countdown tick; any other code
            // expects text in msg.obj to show as a toast.
            switch (msg.what) {
                case 0: {
                    recording = false;
                    startButton.setVisibility(View.VISIBLE);
                    cameraPreview.stopRecording();

                    digit1.setText("*");
                    digit2.setText("*");
                    digit3.setText("*");
                    digit4.setText("*");

                    // The fetch is asynchronous, so the code shown in this recording is kept
                    // aside for the result on confirm.
                    recordedCode = validateCode;
                    fetchValidateCode();

                    showRecordDoneDialog();
                    shownDigits = 0;
                    break;
                }
                case 1: {

                    // Timing from a start tap at t=0: ticks at t=1 to t=4 reveal digits 1 to 4,
                    // and the tick at t=5 sees 4 and sends 0 at once, so a recording lasts about
                    // five seconds.
                    if (shownDigits >= 4) {
                        countdownHandler.sendEmptyMessage(0);
                        break;
                    }

                    // The next tick is queued before this one's work, keeping a steady one-second
                    // cadence, and it is queued only while digits remain.
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);

                    // shownDigits picks both the TextView and the character index, so validateCode
                    // needs at least four characters by the time each tick runs.
                    switch (shownDigits) {
                        case 0:
                            digit1.setText(String.valueOf(validateCode.charAt(0)));
                            break;
                        case 1:
                            digit2.setText(String.valueOf(validateCode.charAt(1)));
                            break;
                        case 2:
                            digit3.setText(String.valueOf(validateCode.charAt(2)));
                            break;
                        case 3:
                            digit4.setText(String.valueOf(validateCode.charAt(3)));
                            break;
                        default:
                            break;
                    }

                    shownDigits ++;

                    break;
                }
                default:
                    // msg.obj must be non-null here, or toString throws on the main thread.
                    Toast.makeText(CameraActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    break;

            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        showPermissionDeniedDialog(requestCode, grantResults);
    }

    private void showPermissionDeniedDialog(int requestCode, int[] grantResults) {
        // Reacts only to the camera request made in onCreate, and only when a result was actually
        // delivered and it was a denial.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            DialogHelper.showDialog(this, "",
                    "摄像头权限被用户拒绝。请您到 手机－设置－应用管理－权限管理 中开启",
                    false,
                    "取消", "确定", false, new DialogHelper.DialogListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onConfirm() {
                            // Confirming the denial closes the activity as cancelled, passing back
                            // url, params and a reason under errorMessage.
                            Intent intent = new Intent();
                            intent.putExtra("url", requestUrl);
                            intent.putExtra("params", requestParams);
                            intent.putExtra("errorMessage","摄像头权限被用户拒绝");
                            setResult(Activity.RESULT_CANCELED, intent);
                            CameraActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
        }
    }

    //fetch verification code from remote server
    private void fetchValidateCode() {
        final HttpRequest request = new HttpRequest();
        request.setCallback(new HttpRequest.Callback() {
            @Override
            public void onSuccess(int statusCode, String data) {
                progressDialog.dismiss();

                    // These defaults mean a body that is not JSON leaves errorcode at -1, so
                    // validateCode keeps its previous value.
                    int errorcode = -1;
                    String errormsg = "";
                    String validate_data = "";
                    Log.d(logTag, "response: " + data);
                    try {
                        JSONObject result = new JSONObject(data);
                        errorcode = result.optInt("errorcode", -1);
                        errormsg = result.optString("errormsg", "error");
                        validate_data = result.optString("validate_data", "");

                    } catch (JSONException e) {
                        e.getStackTrace();
                    }

                    // For example, a body of {"errorcode":0,"validate_data":"4821"} makes 4821 the
                    // code revealed in the next recording.
                    if (errorcode == 0) {
                        validateCode = validate_data;
                    } else {
                            Log.d(logTag, "validateNum error : " + errormsg);
                        }

            }

            @Override
            public void onFailure(int statusCode) {
                progressDialog.dismiss();
                Log.d(logTag, "http request error : " + statusCode);


            }
        });


        // The loading dialog goes up before the request starts; onSuccess and onFailure both
        // dismiss it.
        progressDialog.show();

        // execute runs on a worker thread to keep the network off the main thread; its return
        // value is only logged, and the code itself arrives through the callback set above.
        new Thread(new Runnable(){

            @Override
            public void run(){

                try {
                    JSONObject result = request.execute();
                    Log.d(logTag,result.toString());
                    } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void showRecordDoneDialog() {
        // If startRecording returned no file, no dialog appears; the start button is already
        // visible again, so the user can simply record once more.
        if (videoFile != null) {
            DialogHelper.showDialog(this, "", "录制完成，确定上传视频?",
                    true,"重新录制", "确定", false, new DialogHelper.DialogListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onConfirm() {
                            // confirm: hand the recorded video back to the caller
                            Intent intent = new Intent();
                            intent.putExtra("validateNum", recordedCode);
                            intent.putExtra("filepath", videoFile.getAbsolutePath());
                            intent.putExtra("url", requestUrl);
                            intent.putExtra("params", requestParams);
                            // The caller reads the validateNum, filepath, url and params extras
                            // from this RESULT_OK intent.
                            setResult(Activity.RESULT_OK, intent);
                            CameraActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onClose() {

                        }
                    });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Keeps the display awake so the preview and recording are not cut off by the screen
        // timeout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Window features must be requested before setContentView, which is why this line comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏title

        setContentView(R.layout.activity_livecheck);

            //动态权限申请
            if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
                //没有授权
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},1001);
            }


        // Either extra may be absent and then stays null; it is returned as-is.
        Intent intent = getIntent();
        requestParams = intent.getStringExtra("params");
        requestUrl = intent.getStringExtra("url");

        progressDialog = new LoadingDialog(this);
        backButton = (ImageButton) findViewById(R.id.back_imagebutton);
        infoText = (TextView) findViewById(R.id.info);
        validateNumberLayout = (LinearLayout) findViewById(R.id.validateNumber_layout);
        digit1 = (TextView) findViewById(R.id.num1);
        digit2 = (TextView) findViewById(R.id.num2);
        digit3 = (TextView) findViewById(R.id.num3);
        digit4 = (TextView) findViewById(R.id.num4);
        startButton = (Button) findViewById(R.id.start);
        cameraPreview = (CameraPreview) findViewById(R.id.camPreview);

        // Digits stay masked until each countdown tick reveals one.
        digit1.setText("*");
        digit2.setText("*");
        digit3.setText("*");
        digit4.setText("*");
        // Placeholder code; the fetch started at the end of onCreate replaces it once it succeeds.
        validateCode = "1314"; // default until the server responds



        // Leaving through this button returns RESULT_CANCELED carrying only the url.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("url", requestUrl);
                setResult(Activity.RESULT_CANCELED, intent);
                CameraActivity.this.finish();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recording = !recording;
                if (recording) {
                    startButton.setVisibility(View.GONE);
                    videoFile = cameraPreview.startRecording();
                    // The first digit appears one second after recording starts.
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });

        fetchValidateCode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview follows the activity lifecycle; on pause it is stopped before super.onPause
        // runs.
        cameraPreview.onResume();
    }

    @Override
    public void onPause() {
        cameraPreview.onPause();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // swallow the back key
        if(keyCode==KeyEvent.KEYCODE_BACK){

            // Since the hardware back key is consumed, the on-screen back button and the dialogs
            // are the ways out, each setting a result first.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        Log.d(logTag, "onDestroy");
        // Drops any queued ticks so none fire after the camera is released on the next line.
        countdownHandler.removeCallbacksAndMessages(null);
        cameraPreview.release();
        super.onDestroy();
    }
}
