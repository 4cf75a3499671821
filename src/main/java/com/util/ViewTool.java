/*
 * Collects UI and device helpers around one Context: network type detection, a screen-size tablet
 * check, reused toasts, progress and button dialogs, URL encoding, a login query builder,
 * default-preferences string storage and a phone-number prefix check. The Context is a static
 * field that each constructor call overwrites. The static toast and keyboard helpers therefore use
 * the Context of the most recently built ViewTool, and at least one ViewTool must be constructed
 * before they are called. The loading-dialog methods share one dialog field per instance, so show
 * and dismiss calls act on the same object.
 */
package com.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.MainApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * view的工作类
 */
public class ViewTool
{
    /**
     * Static, yet assigned by the instance constructor: the last ViewTool built decides which
     * Context every static helper uses.
     */
    static private Context context;
    /**
     * Single Toast reused by toast(); toast2 does the same for showToast, so a showToast call
     * never changes the text of the toast() instance.
     */
    private static Toast toast = null;
    private static Toast toast2 = null;

    /**
     * Current progress dialog of this instance; showloading_dialog replaces or reuses it and
     * dismiss_loadingdialog closes it.
     */
    private AlertDialog loading_dialog;

    public ViewTool(Context context) {
        this.context = context;
    }

    /**
     * 0: no network, 1: wifi, 2: 2G, 3: 3G, 4: other
     */
    public int GetWebType() {
        int netstate = 0;

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network yields 0 before any type is inspected.
        if (activeNetInfo == null) {
            return 0;
        }
        int nType = activeNetInfo.getType();

        switch (nType) {
            case ConnectivityManager.TYPE_MOBILE:

                // Only the listed subtypes map to 2 or 3; for example an LTE or UMTS link hits the
                // default and gives 4.
                switch (activeNetInfo.getSubtype()) {

                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:

                        netstate = 2;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        netstate = 3;
                        break;
                    default:
                        netstate = 4;

                }

                break;
            case ConnectivityManager.TYPE_WIFI:
                netstate = 1;
                break;
            default:

                netstate = 4;

        }

        return netstate;
    }

    public boolean isPad()
    {
        boolean ispad = false;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Physical width and height in inches come from pixels over dots per inch, and the
        // diagonal follows by Pythagoras; e.g. 1080x1920 at 400 dpi gives 2.7 and 4.8 inches, a
        // diagonal of about 5.5, so the result is false.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        // At 6.3 inches or more the global MainApplication.ispad flag is also set; the else branch
        // leaves that flag as it was.
        if (screenInches >= 6.3) {
            MainApplication.ispad = ispad = true;
        } else {
            ispad = false;
        }
        return ispad;
    }

    /**
     * The Toast is created once and later calls only change its text, so repeated calls reuse a
     * single Toast object.
     */
    public static void toast(String text) {
        if (toast == null) {
            // 用Toast.makeText()依次显示
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            // Reuse the previous toast and set its text
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Builds and immediately shows a message-only dialog with no buttons, returning it so the
     * caller can dismiss it.
     */
    public Dialog DialogSring(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        AlertDialog dialog = builder.show();
        return dialog;
    }

    public void log(String message) {
    }

    public void log(String keyword, String message) {
    }

    /**
     * Toast 提示框
     *
     * @param msg
     */
    public static void showToast(String msg) {
        if (toast2 == null) {
            toast2 = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast2.setText(msg);
        }
        toast2.show();
    }

    /**
     * The time argument is applied only when toast2 is first created; once it exists only the text
     * changes, so the first caller's duration stays in effect.
     */
    public static void showToast(String msg, int time) {
        if (toast2 == null) {
            toast2 = Toast.makeText(context, msg, time);
        } else {
            toast2.setText(msg);
        }
        toast2.show();
    }

    /**
     * Toggles the soft keyboard, passing HIDE_NOT_ALWAYS as the hide flag, then moves focus to the
     * given field; a toggle shows the keyboard when hidden and hides it when shown.
     */
    public static void setedtxt(EditText et) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        et.requestFocus();
    }

    /**
     * 延迟加载 显示loading_dialog
     *
     * @param context
     */
    public void showloading_dialog(Context context) {
        LogUtil.d("showloading dialog 网络请求中...");
        try {
            // A null field means first use; an existing dialog that is showing is dismissed and
            // rebuilt for the given Context, while a hidden one is reused as is.
            if (loading_dialog == null) {
                loading_dialog = mydialogchi(context, "网络请求中…");
            } else {
                if (loading_dialog.isShowing()) {
                    loading_dialog.dismiss();
                    loading_dialog = mydialogchi(context, "网络请求中…");
                    loading_dialog.setMessage("网络请求中...");
                }
            }
            // mydialogchi has already shown a newly built dialog, so this show() matters mainly
            // for the reused hidden one.
            loading_dialog.show();
        } catch (Exception e) {
            // Any exception while building or showing is logged and swallowed, so the caller gets
            // no signal of failure.
            LogUtil.d("showloading error");
            e.printStackTrace();
        }

    }

    public void showloading_dialog(Context context, String tst) {
        LogUtil.d("showloading dialog msg=" + tst);
        try {
            if (loading_dialog == null) {
                loading_dialog = mydialogchi(context, tst);
            } else {
                // A hidden existing dialog keeps its previous text: tst is applied only when a new
                // dialog is built.
                if (loading_dialog.isShowing()) {
                    loading_dialog.dismiss();
                    loading_dialog = mydialogchi(context, tst);
                }
            }

            loading_dialog.show();
        } catch (Exception e) {
            LogUtil.d("showloading error");
            e.printStackTrace();
        }

    }

    public void dismiss_loadingdialog() {
        LogUtil.d("dismiss showloading dialog ");
        // Does nothing when no dialog was created yet; the field is kept after dismissing, so a
        // later showloading_dialog can reuse it.
        if (loading_dialog != null) {
            loading_dialog.dismiss();
        }
    }

    /**
     * Spinner-style indeterminate dialog that the back key cannot cancel; it is already showing
     * when returned, so the caller must keep the reference to dismiss it.
     */
    public AlertDialog mydialogchi(Context context, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.setMessage(msg);

        progressDialog.setIndeterminate(true);

        progressDialog.setCancelable(false);

        progressDialog.show();
        return progressDialog;

    }

    /**
     * Built on the static context field instead of a passed Context.
     */
    public Dialog mydialogchi(String title, String mesg) {
        ProgressDialog progressDialog = new ProgressDialog(context);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.setMessage(title);

        progressDialog.setMessage(mesg);

        progressDialog.setIndeterminate(true);

        progressDialog.setCancelable(false);

        progressDialog.show();
        return progressDialog;

    }

    /**
     * The custom view is optional and the message is set only when mesg is non-null and non-empty.
     * btnmesg[0] labels the positive button and btnmesg[1] the negative one, each read only when
     * its listener is non-null, so a negative listener requires btnmesg to hold at least two
     * entries.
     */
    public Dialog diao_oncl(Context context, String titel, String mesg,
                            DialogInterface.OnClickListener positiveListener,
                            DialogInterface.OnClickListener negativeListener, View v,
                            String[] btnmesg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (v != null) {
            builder.setView(v);
        }
        if (mesg != null && (!mesg.equalsIgnoreCase(""))) {
            builder.setMessage(mesg);
        }
        builder.setTitle(titel);
        if (positiveListener != null) {
            // 设置确定按钮
            builder.setPositiveButton(btnmesg[0], positiveListener);
        }
        if (negativeListener != null) {
            // 设置取消按钮
            builder.setNegativeButton(btnmesg[1], negativeListener);
        }
        // 生成一个AlertDialog对象并显示弹出窗口
        AlertDialog dialog = builder.create();
        dialog.show();

        return dialog;
    }

    /**
     * Percent-encodes in form style with UTF-8, e.g. "a b&c" becomes "a+b%26c"; the fallback
     * overload uses the platform default charset.
     */
    public String encode(String spec) {
        if (TextUtils.isEmpty(spec)) {

        }

        String encoded = "";
        try {
            encoded = URLEncoder.encode(spec, "UTF-8");

        } catch (UnsupportedEncodingException e1) {
            encoded = URLEncoder.encode(spec);
            log("spec", "转码异常!");
            e1.printStackTrace();
        }

        return encoded;
    }

    /**
     * Reads the device ID through TelephonyManager; GETLOADINGUSERURL uses it as the machinecode
     * parameter.
     */
    public String getphoneinfo() {

        TelephonyManager tManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tManager.getDeviceId();
    }

    /**
     * Builds a relative login query path in which username and password are URL-encoded while the
     * device ID is appended as returned; e.g. user "a b" appears as "username=a+b".
     */
    public String GETLOADINGUSERURL(String username, String paw) {
        final String urlString = "index.php?m=merchantsmember&c=login&a=logind&code="
                + "23214f"
                + "&cookietime=36000&username="
                + encode(username)
                + "&password="
                + encode(paw) + "&machinecode=" + getphoneinfo();

        return urlString;
    }

    /**
     * Reads and writes go to the app's default SharedPreferences; a missing key reads as the empty
     * string.
     */
    public String readLogText(String key) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        String text = sp.getString(key, "");
        return text;
    }

    public void saveLogText(String key, String text) {
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, text);
        // commit() writes synchronously on the calling thread and returns a success flag, which is
        // not checked here.
        editor.commit();
    }

    /**
     * Only the first two characters are checked, from 13 through 19; length and the remaining
     * characters are not, so "19x" passes while "12345678901" fails. A null argument throws
     * NullPointerException.
     */
    public static boolean isMobileNO(String mobiles) {
        boolean isMobile = false;
        if (mobiles.startsWith("13") || mobiles.startsWith("14")
                || mobiles.startsWith("15") || mobiles.startsWith("16")
                || mobiles.startsWith("17") || mobiles.startsWith("18")
                || mobiles.startsWith("19")) {
            isMobile = true;
        }
        return isMobile;
    }

}
