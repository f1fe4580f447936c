/*
 * Two public string constants that other classes can reference.
 */
package cn.com.soltazo.tools;

public class Common {
	
	public static final String LOCATION="gpslocation";
	
	public static final String LOCATION_ACTION="gpslocationAction";

}
