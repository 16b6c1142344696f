/*
 * Team record holding a member list, a role string, week boundary values and week-start settings;
 * getRole turns the stored string into a Role and falls back to Role.Member.
 */
package com.zalnonia.weekreport.android.bean;

import android.util.Log;

import com.zalnonia.weekreport.android.bean.report.Role;

import java.util.ArrayList;

public class ApiInfoTeam extends ApiInfoItemId{
	
	//class to store team information returned by api
	
	private long lastDayOfWeek;
	private ArrayList<ApiInfoTeamMember> members;
	private String role;
	private long startDayOfWeek;
	private int weekstart;
	private int weekstart_hour;
	private String weekstart_timezone;

	public long getLastDayOfWeek() {
		return lastDayOfWeek;
	}

	public ArrayList<ApiInfoTeamMember> getMembers() {
		return members;
	}
	
	/**
	 * Null, empty or whitespace-only text gives Role.Member without consulting Role.getRole; other
	 * text is passed on untrimmed, so a value like " x " reaches Role.getRole with its spaces.
	 */
	public Role getRole(){
		if(role == null || role.trim().length() == 0){
			return Role.Member;
		}else{
			return Role.getRole(role); 
		}
	}
	
	public long getStartDayOfWeek() {
		return startDayOfWeek;
	}

	public int getWeekstart() {
		return weekstart;
	}

	public int getWeekstart_hour() {
		return weekstart_hour;
	}

	public String getWeekstart_timezone() {
		return weekstart_timezone;
	}
	public void setLastDayOfWeek(long lastDayOfWeek) {
		this.lastDayOfWeek = lastDayOfWeek;
	}
	public void setMembers(ArrayList<ApiInfoTeamMember> members) {
		this.members = members;
	}
	public void setRole(String role) {
		this.role = role;
		// setRole(null) stores null and then throws NullPointerException at role.getClass(), so
		// callers must pass a non-null role.
		Log.d("team role", role + "----role:" + role.getClass());
	}
	public void setStartDayOfWeek(long startDayOfWeek) {
		this.startDayOfWeek = startDayOfWeek;
	}
	public void setWeekstart(int weekstart) {
		this.weekstart = weekstart;
	}
	public void setWeekstart_hour(int weekstart_hour) {
		this.weekstart_hour = weekstart_hour;
	}
	public void setWeekstart_timezone(String weekstart_timezone) {
		this.weekstart_timezone = weekstart_timezone;
	}
	
	
}
