/*
 * Holds the server base addresses and the relative paths of each endpoint. Both base addresses end
 * with a slash and none of the paths starts with one, so joining a base address and a path by
 * plain concatenation gives a full address. Most paths are final constants, but a few fields have
 * no final and can be reassigned at runtime.
 */
package cn.com.soltazo.bean;

public class PortUrl {
     /**
      * Not final, so any code may change it; readers get whatever value it holds when they use it.
      */
     public  static String BASEURL="http://app2.service.example/carpark/person/";
    public  static String HEADURL="http://api.service.example/";
     public  static final String GETAREAS="dictionary/index/area";//获取区域
     public  static final String GETAREASSTORES="customer/index/pagelists";//获取区域内的商家
     public  static final String NEARSTORES="customer/index/nears";//车附近的商家
     /**
      * Also not final, unlike most neighbouring paths.
      */
     public  static String SEARCHSTORES="customer/index/search";//搜索商家
     public  static final String COUPONSSTORES="customer/index/coupons";//搜索商家的优惠券
    public  static final String STORECUSTCOUPONS="coupons/index/custcoupons";
     public  static final String GETCODE="vcode/index/vcode";
     public  static final String LOGIN="login/index/login";//登录
     public  static final String REGIST="user/index/register";//注册
     public  static final String CHECKPHONE="user/index/ckmuser";//检测用户名是否存在
     public  static final String HOME="coupons/index/lists";//首页
     public  static final String SIGNIN="integral/index/lists";//签到页面的数据
     public  static final String EXCHANGECASH="coupons/index/cashinteg";//积分换取优惠券
     public  static final String MYINTEGRAL="coupons/index/cash";
     public  static final String MYCASH="coupons/index/mycash";
     public  static final String NEAR="coupons/index/nears";//附近页面的数据
     public  static final String FREEGETCOUPON="coupons/index/getcoupons";//免费领取
     public  static final String SIGNIN_RECORD="integral/index/singin";// 签到
     public  static final String SUGGESTION="suggesstion/index/add";//意见反馈
     /**
      * Not final; it can be reassigned like the base addresses.
      */
     public  static String EDITPHONE="user/index/editmobile";//提交原手机号码发送验证码
     public  static final String VIEWDETAILS="coupons/index/view";//查看详情
     public  static final String EDITINUSERFORMATION="member/index/edit";//编辑个人信息
     public  static final String PERSONALCENTEREDITPIC_STRING="client/admin/editPic";//个人中心编辑图片
     /**
      * Not final; code that reads it sees the current assignment.
      */
     public  static String MYCOUPONS="coupons/index/mycoupons";//我的优惠券
    public  static final String COUPONSDETAILS="coupons/index/mycouponsview";//我的优惠券详情

}
