/*
 * Static helpers used across the app: cached version lookup, channel meta-data, random color
 * resources, phone number checks, relative topic dates, keyboard hiding, screen size, image-loader
 * option presets and keyword highlighting. Version name and code are cached in static fields after
 * the first successful lookup, so later calls skip the package manager. The methods are
 * independent of one another, except that the short image-option overload delegates to the full
 * one.
 */
package com.drabevik.quavolia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drabevik.quavolia.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Tools {
    /**
     * Cached after the first successful lookup; null means it has not been read yet or the lookup
     * failed.
     */
    private static String versionName;
    /**
     * Zero means not cached, so an app whose real version code is 0 queries the package manager on
     * every call.
     */
    private static int versionCode;

    //获取版本号名称
    public static String getVersionName(Context context) {
        if (Tools.versionName != null)
            return Tools.versionName;
        // Any failure is swallowed and null is returned; nothing is cached then, so the next call
        // retries.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            Tools.versionName = pi.versionName;
            return Tools.versionName;
        } catch (Exception e) {
        }
        return null;
    }

    //获取版本号
    public static int getVersionCode(Context context) {
        if (versionCode != 0)
            return versionCode;
        // On failure 0 is returned, which is also the not-cached marker, so a later call retries.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 获取应用程序渠道号
     */
    public static String getChannelName(Context context) {
        // Stays empty if the package lookup throws NameNotFoundException; if the meta-data key is
        // absent, getString returns null.
        String channelName = "";
        try {
            channelName = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * These are color resource ids, not color values, so callers must resolve them through
     * Resources before drawing.
     */
    private static final int COLORS[] = {
            R.color.random_color_a,
            R.color.random_color_b,
            R.color.random_color_c,
            R.color.random_color_d,
            R.color.random_color_f,
            R.color.random_color_g,
            R.color.random_color_h,
            R.color.random_color_i,
            R.color.random_color_j,
            R.color.random_color_l,
            R.color.random_color_m,
            R.color.random_color_n,
            R.color.random_color_o

    };

    public static int getRandomColor() {
        Random random = new Random();
        // nextInt(COLORS.length) yields 0 to 12 for the 13 entries, so the index is always valid.
        int index = random.nextInt(COLORS.length);
        return COLORS[index];
    }

    /**
     * 判断手机号处理(手机号只适用于11位数字!)
     */
    public static boolean checkPhoneFormat(String str) {
        // Null input makes the matcher throw, and the catch turns that into false.
        boolean flag = false;
        try {
            // The whole string must match: a three-character prefix from the listed groups, then
            // exactly eight digits, 11 characters in all. For example, 13812345678 matches (138
            // plus 8 digits), while 15412345678 fails because 15 may not be followed by 4.
            String check = "^((10[0-9])|(13[0-9])|(15[^4,\\D])|(14[57])|(17[0])|(17[7])|(18[0,0-9]))\\d{8}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(str);
            flag = matcher.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    //默认加载图片
    public static void setDefaultLoadImage(Resources res, SimpleDraweeView iv, Drawable drawable) {
        // Reuses the view's existing hierarchy and changes only its placeholder; otherwise it
        // builds one with a 300 ms fade and the placeholder stretched to fit.
        GenericDraweeHierarchy hierarchy = iv.getHierarchy();
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(res)
                    .setFadeDuration(300)
                    .setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_XY)
                    .build();
            iv.setHierarchy(hierarchy);
        } else {
            hierarchy.setPlaceholderImage(drawable, ScalingUtils.ScaleType.FIT_XY);
        }
    }

    /**
     * 计算时间
     * @param date
     * @return
     */
    public static String getTopicDate(String date) {
        // date must be a timestamp in seconds, written as digits. Appending three zeros turns it
        // into milliseconds, and a non-numeric string throws NumberFormatException.
        long replyTime = Long.parseLong(date + "000");
        //  得到毫秒级时间戳
        long now = System.currentTimeMillis();
        long duration = now - replyTime;
        String result;
        int year1;
        int month1;
        int day1;

        int hour1;
        int minute1;

        // A reply up to one minute old, or a future one with a negative duration, shows as just
        // now. Up to one hour shows whole minutes, so 150000 ms gives 2.
        if (duration <= 60 * 1000) {
            //  刚刚
            result = "刚刚";
        } else if (duration > 60 * 1000 && duration <= 60 * 1000 * 60) {
            //  。分钟前
            result = duration / 60 / 1000 + "分钟前";
        } else {
            // Older replies are placed by the calendar: the current year is read first, then the
            // same Calendar is reused for the reply time.
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            Date d1 = new Date(replyTime);
            //回复时间
            cal.setTime(d1);
            System.out.println(d1);
            year1 = cal.get(Calendar.YEAR);
            month1 = cal.get(Calendar.MONTH);
            day1 = cal.get(Calendar.DAY_OF_MONTH);
            hour1 = cal.get(Calendar.HOUR_OF_DAY);
            minute1 = cal.get(Calendar.MINUTE);
            if (year == year1) {
                //回复当天的24点
                Calendar cal1 = Calendar.getInstance();
                cal1.set(Calendar.YEAR, year1);
                cal1.set(Calendar.MONTH, month1);
                cal1.set(Calendar.DAY_OF_MONTH, day1);
                // HOUR_OF_DAY 24 rolls over to 00:00 of the next day, so replyDayEnd is the end of
                // the reply's day.
                cal1.set(Calendar.HOUR_OF_DAY, 24);
                cal1.set(Calendar.MINUTE, 0);
                cal1.set(Calendar.SECOND, 0);
                cal1.set(Calendar.MILLISECOND, 0);
                long replyDayEnd = cal1.getTime().getTime();
                System.out.println(cal1.getTime());
                // Still within the reply's own day, the result is whole hours since the reply, so
                // a 150-minute gap gives 2.
                if (replyDayEnd >= now) {
                    int hour = (int) (duration / 3600000);

                    StringBuffer sb = new StringBuffer();
                    sb.append(hour);
                    sb.append("小时前");
                    result = sb.toString();
                } else {
                    // Within the 24 hours after the reply's day ended, that is, on the next
                    // calendar day, the reply shows as yesterday plus H:MM, with the hour unpadded
                    // and the minute padded.
                    if (now < replyDayEnd + 24 * 3600000) {
                        //昨天

                        StringBuffer sb = new StringBuffer("昨天");
                        sb.append(hour1);
                        sb.append(":");
                        if (minute1 < 10) {
                            sb.append("0");
                            sb.append(minute1);
                        } else {
                            sb.append(minute1);
                        }
                        result = sb.toString();
                    } else {
                        //x月y日
                        StringBuffer sb = new StringBuffer();
                        // Otherwise the result is month and day; the month is zero-based, hence
                        // the +1, and the day is padded so that 7 becomes 07.
                        sb.append(month1+1);
                        sb.append("-");
                        if (day1 < 10) {
                            sb.append("0");
                            sb.append(day1);

                        } else {
                            sb.append(day1);

                        }
                        result = sb.toString();
                    }
                }
            } else {
                //不同年
                //yyyy-mm-dd
                StringBuffer s = new StringBuffer();
                // For a different year the result is year, unpadded month and two-digit day joined
                // by hyphens.
                s.append(year1);
                s.append("-");
                s.append(month1+1);
                s.append("-");
                if (day1 < 10) {
                    s.append("0");
                    s.append(day1);
                } else {
                    s.append(day1);
                }
                result = s.toString();
            }

        }
        return result;
    }

    public static void closeSoftInputFromWindow(Context context, EditText editText) {
        // Hides the soft keyboard for the window that holds editText; flag 0 requests no special
        // hide behaviour.
        InputMethodManager m = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        m.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 获取屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Returns the width in pixels of the default display as reported by getSize.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        return outSize.x;
    }


    /**
     * 获取屏幕宽高
     *
     * @param context
     * @return
     */
    public static int[] getScreenSize(Context context) {
        // Index 0 holds the width and index 1 the height, both in pixels from the default display.
        int[] size = new int[2];
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        size[0] = outSize.x;
        size[1] = outSize.y;
        return size;
    }

    public static DisplayImageOptions createNoRoundedDisplayImageOptions(int placeholderRes) {
        // Shorthand that caches both on disk and in memory.
        return createNoRoundedDisplayImageOptions(placeholderRes, true, true);
    }

    public static DisplayImageOptions createNoRoundedDisplayImageOptions(int placeholderRes, boolean cacheOnDisk, boolean isInMemory) {
        // One placeholder serves for loading, an empty uri and failure. Images are decoded as
        // ARGB_8888, scaled exactly to the target and oriented by their EXIF data.
        DisplayImageOptions options = new DisplayImageOptions.Builder().delayBeforeLoading(0).showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes).cacheInMemory(isInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        return options;
    }
    
    public static SpannableStringBuilder matcherSearchTitle(int color,
			String text, String keyword) {
		// Colors every literal occurrence of keyword in text; color is a color value, not a
		// resource id.
		SpannableStringBuilder s = new SpannableStringBuilder(text);
		// 关键字按字面匹配
		Pattern p = Pattern.compile(Pattern.quote(keyword));
		Matcher m = p.matcher(s);
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			// An empty keyword matches only zero-length spots, which this guard skips, so no span
			// is added. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a match's edges
			// unhighlighted.
			if (end > start)
				s.setSpan(new ForegroundColorSpan(color), start, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}
}
