/*
 * Shows a sign-in prompt dialog built from the dialog_mainsign layout, with a close image and an
 * exchange text view. Tapping the exchange view dismisses the dialog and then calls the registered
 * OnMainSignListener, while the close image only dismisses it. After the dialog is shown, show()
 * resizes the window width to the screen width minus 96.
 */
package com.quavolia.miansigndialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolia.Util.ScreenUtils;
import com.quavolia.lib.R;

public class MainSignDialog extends Dialog {

    private ImageView iv_sign_dismiss;
    private TextView tv_integral_num, tv_exchange;
    private Context context;
    /**
     * Must be set through setOnMainSignListener before the exchange view is tapped, because that
     * click handler calls it directly.
     */
    private OnMainSignListener mSignListner;

    public interface OnMainSignListener {
        void onSgin();
    }

    public MainSignDialog(Context context) {
        super(context, R.style.main_sign);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mainsign);
        tv_integral_num = (TextView) findViewById(R.id.tv_integral_num);
        tv_exchange = (TextView) findViewById(R.id.tv_exchange);
        iv_sign_dismiss = (ImageView) findViewById(R.id.iv_sign_dismiss);
        tv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainSignDialog.this.dismiss();
                mSignListner.onSgin();
            }
        });

        iv_sign_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainSignDialog.this.dismiss();
            }
        });
    }

    /**
     * 设置点击事件
     *
     * @param listener
     */
    public void setOnMainSignListener(OnMainSignListener listener) {
        this.mSignListner = listener;
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params =
                getWindow().getAttributes();
        // The width is the ScreenUtils screen width less 96, so 1080 becomes 984; setAttributes is
        // then needed to apply the changed params.
        params.width = ScreenUtils.getScreenW(getContext()) - 96;
        getWindow().setAttributes(params);
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }
}
