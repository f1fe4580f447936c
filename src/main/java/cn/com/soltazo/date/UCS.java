package cn.com.soltazo.date;

/**
 * 常量类
 */
public class UCS {

	// 服务器返回的code表示成功的值
	public static final String CODE_VALE = "1";

}
