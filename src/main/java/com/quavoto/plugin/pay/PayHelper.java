/*
 * Loads pay points from the assets file payPoint.txt into a lazily built static map keyed by
 * pay-point id, and renders that map as JSON. Pending payment request ids are kept in the
 * SharedPreferences file pay_request_ids, each mapped to its pay-point id.
 */
package com.quavoto.plugin.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavoto.plugin.helper.AppConfig;
import com.quavoto.plugin.util.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PayHelper {

	/**
	 * Null until the first getPayInfos call. If reading fails before the map is created, it stays
	 * null, getPayInfos returns null, and the next call retries.
	 */
	private static Map<Integer, PayInfo> payInfos = null;

	/**
	 * load payPoint.txt file from assets; the first line is skipped
	 */
	private static void loadPayInfo(Context context) {
		InputStream is = null;
		DataOutputStream dOut = null;
		try {
			is = context.getAssets().open("payPoint.txt");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			dOut = new DataOutputStream(out);
			int count = -1;
			byte[] buffer = new byte[2048];
			while ((count = is.read(buffer)) > 0) {
				dOut.write(buffer, 0, count);
			}
			String strReturn = new String(out.toByteArray(), "UTF-8");
			// CRLF is turned into LF before splitting. With 3 lines, len is 2 and the loop reads
			// data[1] and data[2], skipping the first line.
			String[] data = strReturn.replace("\r\n", "\n").split("\n");
			int len = data.length - 1;
			payInfos = new HashMap<Integer, PayInfo>();
			for (int i = 0; i < len; i++) {
				System.out.println(data[i + 1]);
				// Each line is '#'-separated: an int id, four strings, then an int in field 5.
				String[] temp = data[i + 1].split("#");
				// Only IOException is caught. A line with a non-numeric id or fewer than six
				// fields throws out of this method.
				int index = Integer.parseInt(temp[0]);
				payInfos.put(index,
						new PayInfo(index, temp[1], temp[2], temp[3], temp[4], Integer.parseInt(temp[5])));
			}
		} catch (IOException e) {
			LogHelper.printE(e.getMessage());
		}finally {
			// is or dOut is null if open failed, and the empty catches absorb the resulting
			// exception.
			try {
				is.close();
			} catch (Exception e) {
			}
			try {
				dOut.close();
			} catch (Exception e) {
			}
		}

	}

	public static Map<Integer, PayInfo> getPayInfos(Context context) {
		if (payInfos == null)
			loadPayInfo(context);
		return payInfos;
	}

	public static PayInfo getPayInfo(Context context, int paymentId){
		// Returns null for an id with no pay point.
		return getPayInfos(context).get(paymentId);
	}

	public static String getPaymentInfos(Context context) {
		return infosToJson(getPayInfos(context));
	}

	/**
	 * Builds JSON by hand from each PayInfo's toString, e.g. {"1":{...},"2":{...}}.
	 */
	public static String infosToJson(Map<Integer, PayInfo> infos) {
		StringBuilder sb = new StringBuilder("{");
		// HashMap iteration means the order of entries in the JSON is unspecified.
		for (Integer payId : infos.keySet()) {
			sb.append("\"" + payId + "\":" + infos.get(payId) + ",");
		}
		// drop the comma after the last entry
		if (sb.length() > 1) sb.setLength(sb.length() - 1);
		sb.append("}");
		return sb.toString();
	}

    public static void addRequestIdToCache(String requestId,int payPointId){
        SharedPreferences sp = AppConfig.getContext().getSharedPreferences("pay_request_ids",
				Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // commit writes synchronously. Reusing a requestId overwrites its earlier pay-point id.
        editor.putInt(requestId,payPointId).commit();
    }

    public static void removeCacheRequestId(String reqId){
        SharedPreferences sp = AppConfig.getContext().getSharedPreferences("pay_request_ids",
				Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(reqId).commit();
    }

    public static Map<String,?> getCacheRequestIds(){
        SharedPreferences sp = AppConfig.getContext().getSharedPreferences("pay_request_ids",
				Context.MODE_PRIVATE);
        // Returns every cached request id mapped to its Integer pay-point id.
        return sp.getAll();
    }
}
