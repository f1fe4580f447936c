/*
 * Date and time helpers for choosing a pickup and return time: comparing and differencing
 * minute-precision strings, formatting a Calendar, parsing with a caller's pattern, splitting a
 * "yyyy-MM-dd HH:mm" string into rounded fields, and checking that an end time falls strictly
 * after a start before writing it to a TextView. The string-based methods append ":00" so minute
 * input fits a seconds pattern. Parse failures are printed, not thrown, so callers get false, a
 * time of zero or the current date instead. getdaysdiff strips the year/month/day characters that
 * isDateTrue writes into its displayed text.
 */
package cn.com.soltazo.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeTools {
	
	
	/**
	 * 
	  		* @Title: isStarttimeSmallerEndtime 
	  		* @Description: 结束时间不能小于开始时间
	  		* @param starttime
	  		* @param endtime
	  		* @return boolean 开始时间不晚于结束时间时为true
	 */
	public static boolean isStarttimeSmallerEndtime(String starttime,String endtime) {
		boolean starttimeSmall = false;
		// Both inputs must be "yyyy-MM-dd HH:mm"; adding seconds makes them match the pattern
		// below.
		String startWithSeconds = starttime+":00";
		String endWithSeconds = endtime+":00";
		   DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		   Date startDate;
		try {
			startDate = dateFormat.parse(startWithSeconds);
			
	        Date  endDate  =  dateFormat.parse(endWithSeconds);
	        
	        long diff =  startDate.getTime()-endDate.getTime();
	        // Equal times give diff 0 and count as true, so this tests start ≤ end, not strictly
	        // before.
	        if (diff<=0) {
				starttimeSmall=true;
			}
		} catch (ParseException e) {
			// Either string failing to parse leaves the result false.
			e.printStackTrace();
		}
	    return starttimeSmall;
	}
	
	
	/**
	 * 
	  		* @Title: getdaysdiff 
	  		* @Description: 使用系统方法计算时间时间差（天数，不足一天按半天或一天计）
	  		* @param starttime
	  		* @param stoptime
	  		* @return float 
	 */
	@SuppressLint("SimpleDateFormat")
	public static float getdaysdiff(String starttime,String stoptime) {
		float day = 0;
		SimpleDateFormat  format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String startTimeString = starttime+":00";
		// Turns the year and month characters into dashes and drops the day character, so text in
		// the form isDateTrue displays becomes "yyyy-MM-dd HH:mm:ss".
		startTimeString = startTimeString.replace("年", "-").replace("月", "-").replace("日", "");
		String stopTimeString=stoptime+":00";
		stopTimeString = stopTimeString.replace("年", "-").replace("月", "-").replace("日", "");
        //获取系统当前时间
        long systemTime = System.currentTimeMillis();
        
        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 转换为标准时间对象
         long  startTime = 0;
		try {
			startTime = sdf.parse(startTimeString).getTime();
		} catch (ParseException e) {
			// A failed parse leaves startTime at 0, the epoch, and the difference is still
			// computed from it; the same holds for stopTime.
			e.printStackTrace();
		}
         long  stopTime = 0;
		try {
			stopTime = sdf.parse(stopTimeString).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
        //计算两个时间差
        long diff = (long) ((stopTime  - startTime)*0.001);
       
        // Integer division yields whole days before the float assignment; the leftover hours are
        // rounded separately below.
        day = diff/(24*60*60);
        
        long minute = (diff/60) % 60;
        long hour = (diff/3600) % 24;
      // Leftover hours of 1–4 add half a day and 5–23 a full day, while 0 adds nothing whatever
      // the minutes. Example: 50 h gives 2 days plus hour 2, so 2.5; 29 h 30 min gives 1 day plus
      // hour 5, so 2.0.
      if (hour!=0) {
    	  if (hour <= 4) {
    		  day=(float) (day+0.5);
  		}else {
  			day=day+1;
  		}
	}
    	
        return day;
	}
	
	
	/**
	  		* @Title: clanderTodatetime 
	  		* @Description: 日历转换 
	  		* @param calendar
	  		* @param style "yyyy年MM月dd日 HH:mm"
	  		* @return String 
	 */
	public static String clanderTodatetime(Calendar calendar, String style) {
		// An invalid style throws IllegalArgumentException here; nothing catches it.
		SimpleDateFormat formatter = new SimpleDateFormat(style);
		// Only the calendar's instant is used; the formatter applies the default time zone, not
		// the calendar's.
		return formatter.format(calendar.getTime());
	   }
	
	/**
	 * 
	  		* @Title: strToDate 
	  		* @Description: 时间转换成Date，解析失败时返回当前时间
	  		* @param style
	  		* @param date
	  		* @return Date 
	 */
	public static Date strToDate(String style, String date) {
		Date result = null;
		SimpleDateFormat formatter = new SimpleDateFormat(style);
	     try {
	    	 // parse may stop before the end of the text; any failure, including a null date,
	    	 // falls back to the current time, so callers can't tell it from a real result.
	    	 result = formatter.parse(date);
	     } catch (Exception e) {
	       e.printStackTrace();
	       result = new Date();
	     }
	     return result;
	}
	
	/**
	 * 
	  		* @Title: LimitTime 
	  		* @Description: 将"yyyy-MM-dd HH:mm"拆分为年、月、日、时、分
	  		* @param startDate
	  		* @return ArrayList<Integer> 
	 */
	public static ArrayList<Integer> LimitTime(String startDate) {
		
		// A null startDate returns this list empty; otherwise it gets year, month, day, hour and
		// minute at indices 0–4.
		ArrayList<Integer> arr = new ArrayList<Integer>();
        Integer year_limit = null;
        Integer month_limit = null;
        Integer day_limit = null;
        Integer hour_limit = null;
        Integer minute_limit = null;
        if (startDate!=null) {
       
        // Expects "yyyy-MM-dd HH:mm"; any other shape throws NumberFormatException or
        // ArrayIndexOutOfBoundsException, which are not caught.
        String[] split = startDate.split("-");
         year_limit = Integer.parseInt(split[0]);
         month_limit = Integer.parseInt(split[1]);
        String[] dayAndTime = split[2].split(" ");
         day_limit = Integer.parseInt(dayAndTime[0]);
        String[] hourAndMinute = dayAndTime[1].split(":");
         hour_limit = Integer.parseInt(hourAndMinute[0]);
         minute_limit = Integer.parseInt(hourAndMinute[1]);
		// 分钟在 1 ~ 30 设为 1 ， 31 ~ 59 设为 0 并进一小时，其余设为 0
	    if (minute_limit>0&&minute_limit<=30) {
			// So 09:15 yields hour 9 and minute 1, while 09:00 yields minute 0 through the last
			// branch.
			minute_limit=1;
		}else if (minute_limit>30&&minute_limit<60) {
			minute_limit=0;
			// The hour is not wrapped and the date is not advanced: 10:45 yields 11 and 0, but
			// 23:45 yields 24 and 0.
			hour_limit=hour_limit+1;
		}else{
			minute_limit=0;
		}
        arr.add(0, year_limit);//年份
        arr.add(1, month_limit);  //月
        arr.add(2, day_limit);
        arr.add(3, hour_limit);
        arr.add(4, minute_limit);
		}
        
        
		return arr;
	}
	
	
	
	/**
	 * 
	  		* @Title: isDateTrue 
	  		* @Description: 还车时间须晚于取车时间，合格则显示在backcartime，否则提示；year2为-1时不校验
	  		* @param context
	  		* @param year2
	  		* @param year
	  		* @param monthOfYear
	  		* @param dayOfMonth
	  		* @param hour
	  		* @param minString
	  		* @param backcartime
	  		* @param year_end
	  		* @param monthOfYear_end
	  		* @param dayOfMonth_end
	  		* @param hour_end
	  		* @param minute_end
	  		* @param year_start
	  		* @param monthOfYear_start
	  		* @param dayOfMonth_start
	  		* @param hour_start
	  		* @param minute_start
	 */
	public static void isDateTrue(Context context, int year2, int year,
			int monthOfYear, int dayOfMonth, int hour,
			String minString, TextView backcartime,
			int year_end, int monthOfYear_end, int dayOfMonth_end,
			int hour_end, int minute_end,
			int year_start, int monthOfYear_start, int dayOfMonth_start,
			int hour_start, int minute_start) {
		//设置还车时间严格控制在取车时间以后
		if (year2==-1) {
			// The text comes from year, monthOfYear, dayOfMonth, hour and minString, while the
			// comparison below reads only the _end and _start values.
			backcartime.setText(year+"年"+monthOfYear+"月"+dayOfMonth+"日 "+hour+":"+minString);
		} else {
			//判定有效时间
			if (year_end >= year_start) {
				// Compares field by field from year to minute: a later end field accepts, an
				// earlier one shows the toast, an equal one defers to the next; equal minutes
				// reject, so the end must be strictly later. Example: same day, start 10:30, end
				// 10:30 is refused, end 11:05 is accepted at the hour test.
				if (year_end == year_start) {
					// Months are compared as plain ints, so both sides need the same numbering
					// base.
					if (monthOfYear_end >= monthOfYear_start) {
						if (monthOfYear_end == monthOfYear_start) {
							if (dayOfMonth_end >= dayOfMonth_start) {
								if (dayOfMonth_end == dayOfMonth_start) {
									if (hour_end >= hour_start) {
										if (hour_end == hour_start) {
											if (minute_end <= minute_start) {
												// A rejection only shows the toast; backcartime
												// keeps its previous text.
												Toast.makeText(context, "还车时间不能小于取车时间", Toast.LENGTH_SHORT).show();
											} else {
												backcartime.setText(year+"年"+monthOfYear+"月"+dayOfMonth+"日 "+hour+":"+minString);
											}
										} else {
											backcartime.setText(year+"年"+monthOfYear+"月"+dayOfMonth+"日 "+hour+":"+minString);
										}
									} else {
										Toast.makeText(context, "还车时间不能小于取车时间", Toast.LENGTH_SHORT).show();
									}
								} else {
									backcartime.setText(year+"年"+monthOfYear+"月"+dayOfMonth+"日 "+hour+":"+minString);
								}
							} else {
								Toast.makeText(context, "还车时间不能小于取车时间", Toast.LENGTH_SHORT).show();
							}
						} else {
							backcartime.setText(year+"年"+monthOfYear+"月"+dayOfMonth+"日 "+hour+":"+minString);
						}
					} else {
						Toast.makeText(context, "还车时间不能小于取车时间", Toast.LENGTH_SHORT).show();
					}
				} else {
					backcartime.setText(year+"年"+monthOfYear+"月"+dayOfMonth+"日 "+hour+":"+minString);
				}
			} else {
				Toast.makeText(context, "还车时间不能小于取车时间", Toast.LENGTH_SHORT).show();
			}
		}
	
	}
	
	
	/**
	 * 还车时间早于取车时间的提醒
	  		* @Title: toAst 
	 */
	private static void toAst(Context context) {
		Toast.makeText(context, "还车时间不能小于取车时间", Toast.LENGTH_SHORT).show();
	}
	/**
	 * 同isDateTrue，以"yyyy-M-d H:mm"格式显示
	  		* @Title: isDateTrue2 
	  		* @param context
	  		* @param year2
	  		* @param year
	  		* @param monthOfYear
	  		* @param dayOfMonth
	  		* @param hour
	  		* @param minString
	  		* @param backcartime
	  		* @param year_end
	  		* @param monthOfYear_end
	  		* @param dayOfMonth_end
	  		* @param hour_end
	  		* @param minute_end
	  		* @param year_start
	  		* @param monthOfYear_start
	  		* @param dayOfMonth_start
	  		* @param hour_start
	  		* @param minute_start
	 */
	public static void isDateTrue2(Context context, int year2, int year,
			int monthOfYear, int dayOfMonth, int hour,
			String minString, TextView backcartime,
			int year_end, int monthOfYear_end, int dayOfMonth_end,
			int hour_end, int minute_end,
			int year_start, int monthOfYear_start, int dayOfMonth_start,
			int hour_start, int minute_start) {
		//设置还车时间严格控制在取车时间以后
		if (year2==-1) {
			// Same decision tree as isDateTrue; only the text format differs, with unpadded
			// numbers joined by dashes, so edits to the comparison belong in both.
			backcartime.setText(year+"-"+monthOfYear+"-"+dayOfMonth+" "+hour+":"+minString);
		} else {
			//判定有效时间
			if (year_end >= year_start) {
				if (year_end == year_start) {
					if (monthOfYear_end >= monthOfYear_start) {
						if (monthOfYear_end == monthOfYear_start) {
							if (dayOfMonth_end >= dayOfMonth_start) {
								if (dayOfMonth_end == dayOfMonth_start) {
									if (hour_end >= hour_start) {
										if (hour_end == hour_start) {
											if (minute_end <= minute_start) {
												Toast.makeText(context, "还车时间不能小于取车时间", Toast.LENGTH_SHORT).show();
											} else {
												backcartime.setText(year+"-"+monthOfYear+"-"+dayOfMonth+" "+hour+":"+minString);
											}
										} else {
											backcartime.setText(year+"-"+monthOfYear+"-"+dayOfMonth+" "+hour+":"+minString);
										}
									} else {
										Toast.makeText(context, "还车时间不能小于取车时间", Toast.LENGTH_SHORT).show();
									}
								} else {
									backcartime.setText(year+"-"+monthOfYear+"-"+dayOfMonth+" "+hour+":"+minString);
								}
							} else {
								Toast.makeText(context, "还车时间不能小于取车时间", Toast.LENGTH_SHORT).show();
							}
						} else {
							backcartime.setText(year+"-"+monthOfYear+"-"+dayOfMonth+" "+hour+":"+minString);
						}
					} else {
						Toast.makeText(context, "还车时间不能小于取车时间", Toast.LENGTH_SHORT).show();
					}
				} else {
					backcartime.setText(year+"-"+monthOfYear+"-"+dayOfMonth+" "+hour+":"+minString);
				}
			} else {
				Toast.makeText(context, "还车时间不能小于取车时间", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	}
