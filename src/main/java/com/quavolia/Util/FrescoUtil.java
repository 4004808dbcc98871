/*
 * Loads an image URL into a Fresco SimpleDraweeView, passing Uri.EMPTY when the URL is null or
 * empty, and does nothing for a null view.
 */
package com.quavolia.Util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoUtil{
	public static void showImg(SimpleDraweeView draweeview, String img_url) {
		if (draweeview != null) {
			if (!TextUtils.isEmpty(img_url) && img_url != null) {
				draweeview.setImageURI(Uri.parse(img_url));			
			} else {
				draweeview.setImageURI(Uri.EMPTY);
			}

		}

	}
}
