/*
 * Parses a string into a JSON object, discards it, and only prints any parse error.
 */
package cn.com.soltazo.tools;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {		
	
	
	
	public static void parseJson(String json){
		try {
			new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
