/*
 * Lets the user type in what a QR code would have contained and acts on it as a scan result. The
 * OK button trims the input, rejects empty text and passes the rest to handleDecode. handleDecode
 * tries the cases in a fixed order and reports whether one of them handled the text. The screen
 * closes only on success, so an unrecognised code leaves the text in place to be corrected.
 */
package com.lib.quavolia.scan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.quavolia.R;
import com.drabevik.quavolia.activity.user.PersonalPageActivity;
import com.drabevik.quavolia.utils.GotoPageUtil;
import com.quavolia.model.api.OrgSignApi;

/**
 * 扫一扫。相机在这里用不了（没有设备），所以这是一个代替的页面：说明相机不可用，
 * 可以手动输入二维码的内容；确定后按扫描结果处理：用户二维码（QRCodeActivity生成的
 * quavolia://account/detailinfo?uid=）打开个人主页，机构签到码（v1接口路径，uid处为0）交给OrgSignApi签到，
 * 应用内链接交给GotoPageUtil，网页链接在应用内打开
 */
public class CaptureActivity extends Activity implements View.OnClickListener {

    private static final String ACCOUNT_LINK = "quavolia://account/detailinfo";

    private ImageButton mBackButton;
    private EditText mResultEdit;
    private Button mOkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mBackButton = (ImageButton) findViewById(R.id.img_btn_navigation_left);
        TextView title = (TextView) findViewById(R.id.tv_navigation_title);
        TextView tip = (TextView) findViewById(R.id.tv_scan_tip);
        mResultEdit = (EditText) findViewById(R.id.et_scan_result);
        mOkButton = (Button) findViewById(R.id.btn_scan_ok);

        title.setText("扫一扫");
        tip.setText("无法使用相机，请输入二维码内容");
        mOkButton.setText("确定");
        mBackButton.setOnClickListener(this);
        mOkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBackButton) {
            finish();
            // This is called right after finish so the exit uses the slide animations instead of
            // the default transition.
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else if (v == mOkButton) {
            String result = mResultEdit.getText().toString().trim();
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(this, "请输入二维码内容", Toast.LENGTH_SHORT).show();
                return;
            }
            if (handleDecode(result)) {
                finish();
            }
        }
    }

    /**
     * Acts on a scanned text; returns false (with a hint) when the text is not something the app
     * can open.
     */
    private boolean handleDecode(String result) {
        if (result.startsWith(ACCOUNT_LINK)) {
            String uid = Uri.parse(result).getQueryParameter("uid");
            if (TextUtils.isEmpty(uid)) {
                Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
                return false;
            }
            Intent intent = new Intent(this, PersonalPageActivity.class);
            intent.putExtra(PersonalPageActivity.UID, uid);
            startActivity(intent);
            return true;
        }
        if (result.startsWith("/v1/")) {
            OrgSignApi.sign(result);
            return true;
        }
        // An exception from webToPage is only logged; the text then goes on to the web-link check
        // as if webToPage had declined it.
        try {
            if (GotoPageUtil.webToPage(this, result)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only http and https texts reach the in-app browser; anything else that gets this far is
        // rejected with a hint.
        if (result.startsWith("http://") || result.startsWith("https://")) {
            GotoPageUtil.gotoPage(this, "1", result, "");
            return true;
        }
        Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
        return false;
    }
}
