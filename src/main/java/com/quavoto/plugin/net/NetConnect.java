/*
 * Sends a form-encoded POST and returns the response body as one string. The caller's JSON is
 * merged with the user id, registration time, game identity and device fields, then flattened into
 * key=value pairs. A non-200 response returns an empty string. Any network exception is logged and
 * also returns empty.
 */
package com.quavoto.plugin.net;

import com.quavoto.plugin.func.UserManager;
import com.quavoto.plugin.helper.Tools;
import com.quavoto.plugin.item.GameInfo;
import com.quavoto.plugin.item.PhoneInfo;
import com.quavoto.plugin.util.LogHelper;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class NetConnect {

    public static String doExecute(String sUrl, JSONObject json) {

        String params = "";
        try {
            // A null json is replaced so the fixed fields still go out. A non-null json is changed
            // in place, so the caller's object gains all these keys.
            if(json == null) json = new JSONObject();
            // user info
            json.put("uid",UserManager.getUID());
            json.put("regTime",UserManager.getRegTime());

            // game info
            GameInfo gi = Tools.readGameInfo();
            PhoneInfo pi = Tools.readPhoneInfo();
            json.put("app_id",gi.appId);
            json.put("sign",gi.sign);
            json.put("channel_id",gi.channelId);
            json.put("uuid",pi.uuid);
            json.put("imei",pi.imei);
            json.put("imsi",pi.imsi);
            json.put("app_ver",gi.versionCode);
            json.put("op",pi.operate);
            json.put("country",pi.country);
            // The SDK version is sent as the fixed value 1.
            json.put("sdk_ver",1);
            json.put("pkg",gi.pkg);
            json.put("icc_id",pi.iccid);
            json.put("devide",pi.device);
            json.put("net",pi.net);
            // params for request
            for (Iterator<String> iterator = json.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                // Values are URL-encoded as UTF-8, and a trailing '&' is left after the last pair,
                // e.g. "uid=5&net=wifi&".
                params = params + key + "=" + URLEncoder.encode(json.getString(key), "UTF-8") + "&";
            }
        }catch (Exception e){
            // A failure while building fields is only printed, and the request is still sent.
            // params keeps whatever pairs were built, and is empty if the failure came before the
            // loop.
            e.printStackTrace();
        }

        URL url = null;
        HttpURLConnection conn = null;
        OutputStream os = null;
        InputStream is = null;
        StringBuilder sb = null;

        try {
            url = new URL(sUrl);
            conn = (HttpURLConnection) url.openConnection();

            // set args
            conn.setRequestMethod("POST");
            // Both read and connect time out after 30000 ms, i.e. 30 seconds.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            // 设置吧请求参数发送出去
            os = conn.getOutputStream();
            DataOutputStream dos = new DataOutputStream(os);
            // params is URL-encoded, so it is all ASCII and writeBytes sends it intact.
            dos.writeBytes(params);
            dos.flush();
            dos.close();
            os.close();
            // Cleared so the finally block does not close the stream a second time.
            os = null;

            // 获取返回码
            int responseCode = conn.getResponseCode();
            sb = new StringBuilder();
            // Only HTTP 200 has its body read. Any other code leaves sb empty, so "" is returned.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // fetch result
                is = conn.getInputStream();
                // No charset is given, so the platform default is used, which is UTF-8 on Android.
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader bufr = new BufferedReader(isr);
                String temp = "";
                // readLine strips line breaks, so a body "a\nb" comes back as "ab".
                while ((temp = bufr.readLine()) != null) {
                    sb.append(temp);
                }
                is.close();
                is = null;
            }

            // 关闭网络连接
            conn.disconnect();
            // Cleared so the finally block skips a second disconnect.
            conn = null;
            LogHelper.printE(url + " req begin:");
            LogHelper.printE("param = " + params);
            LogHelper.printE("result=" + sb.toString());
            return sb.toString();

        } catch (Exception e) {
            // After logging, control falls through to the final return of "".
            LogHelper.printE("net error:" + e.getMessage());
            e.printStackTrace();
        } finally {
            // 关闭流和网络连接
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

}
