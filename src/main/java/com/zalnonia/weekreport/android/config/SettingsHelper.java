package com.zalnonia.weekreport.android.config;

import android.content.SharedPreferences;

import org.a.a.d.b_2;
import org.a.a.d.c_2;

/**
 * 设置相关类
 * 
 *
 */
public class SettingsHelper {

    private static SharedPreferences preferences;
    
    private static b_2 dateFormatter;
    private static b_2 dateTimeFormatter;

    public static String getPreference(String key) {
        return preferences.getString(key, null);
    }

    public static void setPreferences(SharedPreferences preferences) {
        SettingsHelper.preferences = preferences;
    }

    public static void putPreference(String key, String value) {
        preferences.edit().putString(key,value).commit();
    }
    
    public static void putBoolean2(String key, boolean value) {
    	preferences.edit().putBoolean(key,value).commit();
    }
    
    
    /***
     *  读取数据格式
     */
    public static b_2 getDateFormatter() {
    	if(dateFormatter == null) {
    		
    		c_2 dateTimeFormatterBuilder = 
    				new c_2();
    		    		
    		if(yearPrinter == null) {
    			yearPrinter = new c_2().
    					b(4,9).a();
    		}
    			
    		dateTimeFormatterBuilder = dateTimeFormatterBuilder.a
    				(yearPrinter);
    		
    		if(monthWithDash == null) {
    			 monthWithDash = new c_2().a('-').e(2).a();
    		}
    			
    		
    		dateTimeFormatterBuilder = 
    				dateTimeFormatterBuilder.a(monthWithDash);
    		
    		if(dayWithDash == null)
    		 dayWithDash =  new c_2().a('-').d(2).a();
    		
    		dateTimeFormatterBuilder = 
    				dateTimeFormatterBuilder.a(dayWithDash);
    		
    		dateFormatter = dateTimeFormatterBuilder.a();
    		
    		
    	} 
    	
    	return dateFormatter;
    	
    }
    
    /**
     * 格式化日期 时间 时区
     */
    public static b_2 getDateTimeFormatter() {
    	if(dateTimeFormatter == null) {
    		 c_2 dateTimeFormatterBuilder = 
     		new c_2();
    		 
    		dateTimeFormatterBuilder = dateTimeFormatterBuilder.a(getDateFormatter());
    		 
    		  if(dateTimeWithoutZoneFormatter == null) {
    			  
    			  c_2 dateTimeFormatterBuilder2 = 
      	     		new c_2();
  
    			  if(dateTimeSeparator == null)
    			 dateTimeSeparator = new c_2().a('T').a();
    			  
    			
    			   dateTimeFormatterBuilder2 = dateTimeFormatterBuilder2.a(dateTimeSeparator);
    			   
    			   if(timeWithZoneFormatter == null) {
    				   
    				   c_2 dateTimeFormatterBuilder3 = 
    	    	     		new c_2();
    				   
    				if(timeFormatter  == null) {
    					c_2 dateTimeFormatterBuilder4 = 
        	    	     		new c_2();
        				if(hourPrinter == null) hourPrinter = new c_2().c(2).a();
        				
        				dateTimeFormatterBuilder4 = dateTimeFormatterBuilder4.a(hourPrinter);
        				
        				if(minuteWithColon == null)  minuteWithColon = new c_2().a(':').b(2).a();
        				dateTimeFormatterBuilder4 = dateTimeFormatterBuilder4.a(minuteWithColon);
        				
        				if(secondWithColon == null)secondWithColon = new c_2().a(':').a(2).a();
        				dateTimeFormatterBuilder4 = dateTimeFormatterBuilder4.a(secondWithColon);
        				
        				if(fractionWithDot == null) fractionWithDot = (new c_2()).a('.').a(3, 9).a();
        				dateTimeFormatterBuilder4 = dateTimeFormatterBuilder4.a(fractionWithDot);
        				
        				timeFormatter =  dateTimeFormatterBuilder4.a();
    				}
    				
    				
    				 dateTimeFormatterBuilder3 = dateTimeFormatterBuilder3.a(timeFormatter);
    				 
    				 if(zoneOffsetZ == null)  zoneOffsetZ = (new c_2()).a("Z", true, 2, 4).a();
    				 
    				 dateTimeFormatterBuilder3 = dateTimeFormatterBuilder3.a(zoneOffsetZ);
    				 
    				 timeWithZoneFormatter = dateTimeFormatterBuilder3.a();
    			   }
    			   
    			   dateTimeFormatterBuilder2 = dateTimeFormatterBuilder2.a(timeWithZoneFormatter);
    			   
    			   dateTimeWithoutZoneFormatter = dateTimeFormatterBuilder2.a();
    		  }
    		  dateTimeFormatterBuilder = dateTimeFormatterBuilder.a(dateTimeWithoutZoneFormatter);
    		  
    		  	dateTimeFormatter = dateTimeFormatterBuilder.a();
    	}
    	
   	 	return dateTimeFormatter;
    }
    
    private static b_2 yearPrinter;
    private static b_2 monthWithDash;
    private static b_2 dayWithDash;
    
    private static b_2 hourPrinter;
    private static b_2 minuteWithColon;
    private static b_2 secondWithColon;
    private static b_2 fractionWithDot;
    private static b_2 zoneOffsetZ;
    private static b_2 dateTimeSeparator;
    
    private static b_2 timeFormatter;
    
    private static b_2 timeWithZoneFormatter; 
    
    private static b_2 dateTimeWithoutZoneFormatter;
    
    

    public static boolean getBoolean(String key) {
        return  preferences.getBoolean(key,true);
    }

}
