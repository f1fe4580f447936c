/*
 * Unwraps server replies made of "code", "msg" and "data". When "code" equals UCS.CODE_VALE,
 * "data" is returned as a string, an object or an array; otherwise the "msg" text is toasted and
 * the result stays null. A missing or JSON-null "code" toasts a generic server-error text instead.
 * ParsetoBoolean only reports whether the code matched and toasts nothing for a non-matching code.
 */
package cn.com.soltazo.httputils;

import android.app.Activity;
import android.content.Context;

import cn.com.soltazo.date.UCS;
import cn.com.soltazo.tools.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 解析后台返回json的工具类，通过返回状态码重新封装josn返回，
 * 直接返回结果，不需要判断后台返回状态码是否返回正常，也不需要重新解析格式
 * 
 */

public class JsonParserUtils {
	/*
	 * 
	 * 解析返回json
	 */
	public static String ParsetoString(Activity context,String alldate){
		// Remains null on every path except a successful read of "data", including when "data"
		// itself is missing and getString throws.
		String dateJson=null;
		try {
			JSONObject reply= new JSONObject(alldate);
			// isNull is true both when "code" is absent and when it holds JSON null.
			if (!reply.isNull("code")) {
				String code=reply.getString("code");
				if(code.equals(UCS.CODE_VALE)){
					dateJson=reply.getString("data");
				}else{
					// If "msg" is absent, getString throws and the catch skips the toast.
					String msg=reply.getString("msg");
					ToastUtils.TextToast(context, msg);
				}
			}else{
				ToastUtils.TextToast(context,"服务器异常");
			}
		} catch (JSONException e) {
			// Malformed input in this variant only logs, with no toast.
			e.printStackTrace();
		}
		return dateJson;
	}
	
	/*
	 * 解析返回JsonObjerct
	 */
	public static JSONObject ParseToJsonObjerct(Context context,String alldate){
		JSONObject dateJsonObjerct=null;
		try {
			JSONObject reply= new JSONObject(alldate);
			if (!reply.isNull("code")) {
				String code=reply.getString("code");
				if(code.equals(UCS.CODE_VALE)){
					// A "data" value that is not an object makes getJSONObject throw, which ends
					// in the error toast below.
					dateJsonObjerct=reply.getJSONObject("data");
				}else{
					String msg=reply.getString("msg");
					ToastUtils.TextToast(context, msg);
				}
			}else{
				ToastUtils.TextToast(context,"服务器异常");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.TextToast(context,"服务器异常");
		}
		return dateJsonObjerct;
	}
	
	/*
	 * 
	 * 解析返回json
	 */
	public static JSONArray ParseToJsonArray(Activity context,String alldate){
		JSONArray dateJson=null;
		try {
			JSONObject reply= new JSONObject(alldate);
			if (!reply.isNull("code")) {
				String code=reply.getString("code");
				if(code.equals(UCS.CODE_VALE)){
					// A "data" value that is not an array throws and returns null without a toast.
					dateJson=reply.getJSONArray("data");
				}else{
					String msg=reply.getString("msg");
					ToastUtils.TextToast(context, msg);
				}
			}else{
				ToastUtils.TextToast(context,"服务器异常");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dateJson;
	}
	
	/*
	 * 
	 * 通过返回数据code判断是提交成功还是失败
	 */
	public static boolean ParsetoBoolean(Activity context,String alldate){
		boolean flag=false;
		try {
			JSONObject reply= new JSONObject(alldate);
			if (!reply.isNull("code")) {
				String code=reply.getString("code");
				if(code.equals(UCS.CODE_VALE)){
					flag=true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.TextToast(context.getApplicationContext(),"服务器异常");
		}
		return flag;
	}

}
