/*
 * Static access to one SharedPreferences instance plus lazily built Joda-Time formatters.
 * setPreferences must run before any preference getter or putter, since each of them dereferences
 * the stored instance. The date formatter prints year-month-day with dashes. The date-time
 * formatter appends 'T', hour:minute:second.fraction and a zone offset. Each piece is cached in a
 * static field on first use and reused by both getters.
 */
package com.zalnonia.weekreport.android.config;

import android.content.SharedPreferences;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

/**
 * 设置相关类
 * 
 *
 */
public class SettingsHelper {

    /**
     * Null until setPreferences is called.
     */
    private static SharedPreferences preferences;
    
    private static DateTimeFormatter dateFormatter;
    private static DateTimeFormatter dateTimeFormatter;

    public static String getPreference(String key) {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    public static void setPreferences(SharedPreferences preferences) {
        SettingsHelper.preferences = preferences;
    }

    public static void putPreference(String key, String value) {
        // commit writes synchronously on the calling thread.
        preferences.edit().putString(key,value).commit();
    }
    
    public static void putBoolean(String key, boolean value) {
    	preferences.edit().putBoolean(key,value).commit();
    }
    
    
    /***
     *  读取数据格式
     */
    public static DateTimeFormatter getDateFormatter() {
    	// Built once. A year of 987 prints as "0987" and month 3 prints as "03", joined by dashes.
    	if(dateFormatter == null) {
    		
    		DateTimeFormatterBuilder dateTimeFormatterBuilder = 
    				new DateTimeFormatterBuilder();
    		    		
    		// Prints at least 4 year digits and parses up to 9.
    		if(yearPrinter == null) {
    			yearPrinter = new DateTimeFormatterBuilder().
    					appendYear(4,9).toFormatter();
    		}
    			
    		dateTimeFormatterBuilder = dateTimeFormatterBuilder.append
    				(yearPrinter);
    		
    		// A '-' literal followed by a two-digit month, so the joined pieces read
    		// year-month-day.
    		if(monthWithDash == null) {
    			 monthWithDash = new DateTimeFormatterBuilder().appendLiteral('-').appendMonthOfYear(2).toFormatter();
    		}
    			
    		
    		dateTimeFormatterBuilder = 
    				dateTimeFormatterBuilder.append(monthWithDash);
    		
    		if(dayWithDash == null)
    		 dayWithDash =  new DateTimeFormatterBuilder().appendLiteral('-').appendDayOfMonth(2).toFormatter();
    		
    		dateTimeFormatterBuilder = 
    				dateTimeFormatterBuilder.append(dayWithDash);
    		
    		dateFormatter = dateTimeFormatterBuilder.toFormatter();
    		
    		
    	} 
    	
    	return dateFormatter;
    	
    }
    
    /**
     * 格式化日期 时间 时区
     */
    public static DateTimeFormatter getDateTimeFormatter() {
    	// Built once by nesting pieces: the date formatter, then 'T', then time, then offset. Each
    	// inner piece is rebuilt only when its cache is still null.
    	if(dateTimeFormatter == null) {
    		 DateTimeFormatterBuilder dateTimeFormatterBuilder = 
     		new DateTimeFormatterBuilder();
    		 
    		dateTimeFormatterBuilder = dateTimeFormatterBuilder.append(getDateFormatter());
    		 
    		  if(dateTimeWithoutZoneFormatter == null) {
    			  
    			  DateTimeFormatterBuilder dateTimeFormatterBuilder2 = 
      	     		new DateTimeFormatterBuilder();
  
    			  if(dateTimeSeparator == null)
    			 dateTimeSeparator = new DateTimeFormatterBuilder().appendLiteral('T').toFormatter();
    			  
    			
    			   dateTimeFormatterBuilder2 = dateTimeFormatterBuilder2.append(dateTimeSeparator);
    			   
    			   if(timeWithZoneFormatter == null) {
    				   
    				   DateTimeFormatterBuilder dateTimeFormatterBuilder3 = 
    	    	     		new DateTimeFormatterBuilder();
    				   
    				if(timeFormatter  == null) {
    					DateTimeFormatterBuilder dateTimeFormatterBuilder4 = 
        	    	     		new DateTimeFormatterBuilder();
        				if(hourPrinter == null) hourPrinter = new DateTimeFormatterBuilder().appendHourOfDay(2).toFormatter();
        				
        				dateTimeFormatterBuilder4 = dateTimeFormatterBuilder4.append(hourPrinter);
        				
        				if(minuteWithColon == null)  minuteWithColon = new DateTimeFormatterBuilder().appendLiteral(':').appendMinuteOfHour(2).toFormatter();
        				dateTimeFormatterBuilder4 = dateTimeFormatterBuilder4.append(minuteWithColon);
        				
        				if(secondWithColon == null)secondWithColon = new DateTimeFormatterBuilder().appendLiteral(':').appendSecondOfMinute(2).toFormatter();
        				dateTimeFormatterBuilder4 = dateTimeFormatterBuilder4.append(secondWithColon);
        				
        				// Prints at least 3 fraction digits and parses up to 9; 5 ms prints as
        				// ".005".
        				if(fractionWithDot == null) fractionWithDot = (new DateTimeFormatterBuilder()).appendLiteral('.').appendFractionOfSecond(3, 9).toFormatter();
        				dateTimeFormatterBuilder4 = dateTimeFormatterBuilder4.append(fractionWithDot);
        				
        				timeFormatter =  dateTimeFormatterBuilder4.toFormatter();
    				}
    				
    				
    				 dateTimeFormatterBuilder3 = dateTimeFormatterBuilder3.append(timeFormatter);
    				 
    				 // Zero offset prints as "Z". Any other offset prints sign, hours and minutes
    				 // with colons, for example "+08:00", and may print up to four fields.
    				 if(zoneOffsetZ == null)  zoneOffsetZ = (new DateTimeFormatterBuilder()).appendTimeZoneOffset("Z", true, 2, 4).toFormatter();
    				 
    				 dateTimeFormatterBuilder3 = dateTimeFormatterBuilder3.append(zoneOffsetZ);
    				 
    				 timeWithZoneFormatter = dateTimeFormatterBuilder3.toFormatter();
    			   }
    			   
    			   dateTimeFormatterBuilder2 = dateTimeFormatterBuilder2.append(timeWithZoneFormatter);
    			   
    			   // Holds 'T' followed by the time and zone formatter.
    			   dateTimeWithoutZoneFormatter = dateTimeFormatterBuilder2.toFormatter();
    		  }
    		  dateTimeFormatterBuilder = dateTimeFormatterBuilder.append(dateTimeWithoutZoneFormatter);
    		  
    		  	// Output shape is yyyy-MM-dd'T'HH:mm:ss.SSS followed by "Z" or a signed offset.
    		  	dateTimeFormatter = dateTimeFormatterBuilder.toFormatter();
    	}
    	
   	 	return dateTimeFormatter;
    }
    
    /**
     * Cached pieces shared by both getters; once set, they are never cleared.
     */
    private static DateTimeFormatter yearPrinter;
    private static DateTimeFormatter monthWithDash;
    private static DateTimeFormatter dayWithDash;
    
    private static DateTimeFormatter hourPrinter;
    private static DateTimeFormatter minuteWithColon;
    private static DateTimeFormatter secondWithColon;
    private static DateTimeFormatter fractionWithDot;
    private static DateTimeFormatter zoneOffsetZ;
    private static DateTimeFormatter dateTimeSeparator;
    
    private static DateTimeFormatter timeFormatter;
    
    private static DateTimeFormatter timeWithZoneFormatter; 
    
    private static DateTimeFormatter dateTimeWithoutZoneFormatter;
    
    

    public static boolean getBoolean(String key) {
        // Returns true when the key is absent.
        return  preferences.getBoolean(key,true);
    }

}
