/*
 * Parses a payment result string made of key=value entries separated by ";" and reads memo,
 * resultStatus or the nested success flag. Each of these values loses one character at each end.
 * Parse errors are printed instead of thrown: getMemo and getResultStatus then return "", and
 * getSuccess returns null. isPayOk treats status "9000" as a completed payment.
 */
package com.melvaro.android.flutter.biz;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class ResultChecker {
	private static final String TAG = "ResultChecker";

	public static final int RESULT_INVALID_PARAM     = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent = null;

	public ResultChecker(String content) {
		mContent = content;
	}

	private String getSuccess() {
		String success = null;
		try {
			// The "result" value is itself a list of entries, so it is split a second time on "&".
			JSONObject objContent = string2JSON(mContent, ";");
			String result = objContent.getString("result");
			result = result.substring(1, result.length() - 1);

			JSONObject objResult = string2JSON(result, "&");

			success = objResult.getString("success");
			success = success.replace("\"", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return success;
	}

	public static JSONObject string2JSON(String src, String split) {
		JSONObject json = new JSONObject();

		if (src != null) {
			try {
				String[] arr = src.split(split);

				if (arr != null) {
					for (int i = 0; i < arr.length; i++) {
						String[] arrKey = arr[i].split("=");

						// The value is everything after the first "=", so "a=b=c" stores key "a"
						// with value "b=c". An entry with no "=" makes substring throw, and the
						// entries parsed before it are kept. A repeated key keeps its last value.
						json.put(arrKey[0], arr[i].substring(arrKey[0].length() + 1));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return json;
	}

	public String getMemo() {
		String result = "";
		try {
			if (mContent != null) {
				JSONObject objContent = string2JSON(mContent, ";");
				result = objContent.getString("memo");
				// For example, memo={abc} yields abc; a value shorter than two characters throws
				// and leaves "".
				result = result.substring(1, result.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public String getResultStatus() {
		String result = "";
		try {
			if (mContent != null) {
				JSONObject objContent = string2JSON(mContent, ";");
				result = objContent.getString("resultStatus");
				result = result.substring(1, result.length() - 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public boolean isPayOk() {
		return "9000".equals(getResultStatus());
	}

	/**
	 * Compares an already extracted status directly and skips parsing mContent.
	 */
	public boolean isPayOk(String mResult) {
		return "9000".equals(mResult);
	}
}
