/*
 * Static helpers for time formatting, click throttling, input checks with toasts, bitmap encoding
 * and package lookup. The static block reads screen size and density once from JJApp.appContext,
 * so that context must be set before AppUtils is first used. The check...WithToast methods wrap
 * the matching format test and show a toast for empty or bad input.
 */
package com.quadano.rotor.jingjing.core.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.quadano.rotor.jingjing.R;
import com.quadano.rotor.jingjing.core.application.JJApp;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class AppUtils {

    /**
     * The static block replaces these -1 defaults at class load, and nothing in this class
     * refreshes them later, for example after a rotation.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    public static int screenDensity = -1;
    /**
     * Shared by every caller of isFastClick, so a click on one screen can mark a click on another
     * as fast.
     */
    private static long lastClickTime;

    static {
        DisplayMetrics displayMetrics = JJApp.appContext.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        screenDensity = displayMetrics.densityDpi;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Takes seconds. 125 gives 5 seconds and 2 minutes, so "02:05"; minutes are not capped, so
     * 3725 gives "62:05".
     */
    public static String formatMinutesSeconds(int duration) {
        String minutes = "";
        String seconds = "";
        int realSeconds = duration % 60;
        int realMinutes = (duration - realSeconds) / 60;
        if (realMinutes < 10) {
            minutes = "0" + realMinutes;
        } else {
            minutes = "" + realMinutes;
        }

        if (realSeconds < 10) {
            seconds = "0" + realSeconds;
        } else {
            seconds = "" + realSeconds;
        }
        return minutes + ":" + seconds;
    }

    /**
     * Takes milliseconds. 3,725,000 gives 1 hour with 125,000 left, then 2 minutes and 5 seconds,
     * so "01:02:05"; hours do not wrap at 24.
     */
    public static String formatDuration(long duration) {
        String hour = "";
        String minute = "";
        String second = "";
        long durationInHours = duration / (60 * 60 * 1000);
        long durationInMillis = duration - (durationInHours * (60 * 60 * 1000));
        long durationInMinutes = durationInMillis / (60 * 1000);
        long durationInSeconds = (duration - (durationInHours * (60 * 60 * 1000)) - (durationInMinutes * (60 * 1000))) / 1000;

        if (durationInHours < 10) {
            hour = "0" + durationInHours;
        } else {
            hour = "" + durationInHours;
        }
        if (durationInMinutes < 10) {
            minute = "0" + durationInMinutes;
        } else {
            minute = "" + durationInMinutes;
        }
        if (durationInSeconds < 10) {
            second = "0" + durationInSeconds;
        } else {
            second = "" + durationInSeconds;
        }

        return hour + ":" + minute + ":" + second;
    }

    public static void vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * lastClickTime moves only on an accepted click. With taps at 0, 300 and 600 ms, the second is
     * fast, and the third, 600 ms after the first, is accepted. The first call measures from 0 and
     * is accepted, and a negative gap from a clock change also counts as accepted.
     */
    public static boolean isFastClick() {
        boolean isFastClick = false;
        long curentTime = System.currentTimeMillis();
        long timeD = curentTime - lastClickTime;
        if (0 <= timeD && timeD < 500) {
            isFastClick = true;
        } else {
            lastClickTime = curentTime;
        }
        return isFastClick;
    }

    /**
     * Accepts 8 to 20 ASCII letters or digits only; a null password throws.
     */
    public static boolean isPasswordFormatValid(String password) {
        return password.matches("^[a-zA-Z0-9]{8,20}$");
    }

    public static boolean checkPasswordWithToast(String password, Context context) {
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(context, R.string.toast_password_null, Toast.LENGTH_SHORT).show();
        } else if (!isPasswordFormatValid(password)) {
            Toast.makeText(context, R.string.toast_password_error, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * PNG is lossless, so the quality 100 is ignored. The bitmap is recycled only after it has
     * been compressed, and it cannot be used afterwards when recycle is true.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public static String getCurrentDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date());
    }

    public static boolean isMobileFormatValid(String mobile) {
        // Eleven digits: 13 then any digit, 15 then any digit but 4, or 18 then 0 or 5 to 9,
        // followed by eight digits; so a number starting 154 fails.
        return mobile.matches("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
    }

    public static boolean checkMobileWithToast(String mobile, Context context) {
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(context, R.string.toast_mobile_null, Toast.LENGTH_SHORT).show();
        } else if (!isMobileFormatValid(mobile)) {
            Toast.makeText(context, R.string.toast_mobile_error, Toast.LENGTH_SHORT)
                    .show();
        } else {
            return true;
        }
        return false;
    }

    public static String getCurrentTime() {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        return df.format(new Date());
    }

    /**
     * 1 to 32 ASCII letters or digits; isAlphanumeric26 allows 8 to 26.
     */
    public static boolean isAlphanumeric32(String ssid) {
        return ssid.matches("^[0-9a-zA-Z]{1,32}$");
    }

    public static boolean isAlphanumeric26(String pwd) {
        return pwd.matches("^[0-9a-zA-Z]{8,26}$");
    }

}
