/*
 * Stand-in for Mob SMSSDK (cn.smssdk.SMSSDK), SMS verification, which can't be had here.
 * The SMS service's server is the project's server replacement (http://sms.app.example):
 * getVerificationCode has it issue a code for the number and writes the text message that the
 * phone gets to the log (tag "SMSSDK"); submitVerificationCode has it check the code submitted
 * against the last one issued for that number. The requests run on a background thread; handlers
 * hear the outcome through afterEvent on the main looper, with the SDK's event and result values
 * (an error as a Throwable whose message is the server's JSON {status, detail}).
 */
package cn.smssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String HOST = "http://sms.app.example";
    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> sHandlers = new ArrayList<EventHandler>();

    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        synchronized (sHandlers) {
            if (!sHandlers.contains(handler)) {
                sHandlers.add(handler);
            }
        }
    }

    public static void unregisterAllEventHandler() {
        synchronized (sHandlers) {
            sHandlers.clear();
        }
    }

    public static void getVerificationCode(final String country, final String phone) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject message = post("/code", "country=" + encode(country) + "&phone=" + encode(phone));
                    Log.i(TAG, "SMS to +" + country + " " + phone + ": " + message.getString("text"));
                    afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
                } catch (Exception e) {
                    afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, e);
                }
            }
        }.start();
    }

    public static void submitVerificationCode(final String country, final String phone, final String code) {
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject checked = post("/verify", "country=" + encode(country) + "&phone=" + encode(phone)
                            + "&code=" + encode(code));
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("country", checked.getString("country"));
                    data.put("phone", checked.getString("phone"));
                    afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
                } catch (Exception e) {
                    afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, e);
                }
            }
        }.start();
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value.trim(), "UTF-8");
    }

    /** A form post to the SMS server; an answer but 2xx is an IOException with the answer's text. */
    private static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HOST + path).openConnection();
        try {
            byte[] bytes = form.getBytes("UTF-8");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            if (in != null) {
                in.close();
            }
            if (status < 200 || status >= 300) {
                throw new IOException(text.toString("UTF-8"));
            }
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    private static void afterEvent(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<EventHandler> handlers;
                synchronized (sHandlers) {
                    handlers = new ArrayList<EventHandler>(sHandlers);
                }
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
