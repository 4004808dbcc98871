/*
 * Shows a coupon's promo code, its rebate amount and a QR code in a full-screen popup with a
 * translucent backdrop. The constructor inflates the layout and configures the window once.
 * showPopupWindow fills in a CouponDetail and toggles the popup, and tapping the code area
 * dismisses it.
 */
package com.drabevik.quavolia.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavolia.model.entity.CouponDetail;
import com.drabevik.quavolia.R;
import com.drabevik.quavolia.utils.QRCodeUtils;

public class PhotoCodeShowWindos extends PopupWindow {
	private Context context;
	private TextView tv_coupon_code;
	private TextView tv_coupon_price;
	private ImageView sdv_code;
	private LinearLayout ll_code;

	
    public PhotoCodeShowWindos(Context context) {
        this.context = context;
        initWindos();
    }

    private void initWindos() {
        View view = LayoutInflater.from(context).inflate(R.layout.photocodeshow, null);

        setContentView(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        tv_coupon_code = (TextView) view.findViewById(R.id.tv_coupon_code);
		tv_coupon_price =(TextView) view.findViewById(R.id.tv_coupon_price);
		sdv_code =(ImageView) view.findViewById(R.id.sdv_code);
		ll_code = (LinearLayout) view.findViewById(R.id.ll_code);
        // 半透明背景
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000"));
        // 设置按钮以外的颜色
        setBackgroundDrawable(dw);
        // Focusable together with outside-touchable lets touches outside the content dismiss the
        // popup.
        setFocusable(true);
        // 可以点击
        setOutsideTouchable(true);
        update();

        setAnimationStyle(R.style.photo_show_style);

        // 点击二维码区域关闭弹窗
        ll_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PhotoCodeShowWindos.this.dismiss();
			}
		});

    }


	public void showPopupWindow(View parent, CouponDetail couponDetail) {
		String promo_code = couponDetail.promo_code;
		// A non-empty code must have at least 16 characters or substring throws. It is split into
		// four groups of four, so "ABCDEFGHIJKLMNOP" becomes "ABCD-EFGH-IJKL-MNOP", and characters
		// after the sixteenth are dropped.
		if(!TextUtils.isEmpty(promo_code)){
			promo_code = promo_code.substring( 0, 4)+"-"+promo_code.substring( 4, 8)+"-"+promo_code.substring(8, 12)+"-"+promo_code.substring(12,16);
		}
    	tv_coupon_code.setText( promo_code);
    	String money = couponDetail.rebate_value +"元奖学金";
   	tv_coupon_price.setText(money);
		// Without a QR URL the image keeps whatever it showed before, and the code text is
		// replaced by a failure message.
		if (!TextUtils.isEmpty(couponDetail.promo_code_url)){
			sdv_code.setImageBitmap(QRCodeUtils.create2DCode(context,couponDetail.promo_code_url));
		}else {
			tv_coupon_code.setText("二维码加载失败");
		}
    	
        // Acts as a toggle: a call while the popup is showing dismisses it instead of redisplaying
        // it, though the fields above are still updated.
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
        } else {
            this.dismiss();
        }
    }


}
