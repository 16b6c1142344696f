/*
 * Mutable holder grouping a start and end Date, a URL and lists of actions, reports, tags and
 * teams, each reached through a plain getter and setter.
 */
package com.zalnonia.weekreport.android.bean;

import java.util.ArrayList;
import java.util.Date;

public class ApiInfoResult {
	
	//class to store all information about api
	
	private ArrayList<ApiInfoAction> actions;
	/**
	 * start and end are stored as given; nothing checks their order.
	 */
	private Date end;
	private ArrayList<ApiInfoReport> reports;
	private Date start;
	private ArrayList<ApiInfoTag> tags;
	private ArrayList<ApiInfoTeam> teams;
	private String url;
	
	public ArrayList<ApiInfoAction> getActions() {
		return actions;
	}
	public Date getEnd() {
		return end;
	}
	public ArrayList<ApiInfoReport> getReports() {
		return reports;
	}
	public Date getStart() {
		return start;
	}
	public ArrayList<ApiInfoTag> getTags() {
		return tags;
	}
	public ArrayList<ApiInfoTeam> getTeams() {
		return teams;
	}
	public String getUrl() {
		return url;
	}
	public void setActions(ArrayList<ApiInfoAction> actions) {
		this.actions = actions;
	}
	public void setEnd(Date end) {
		this.end = end;
	}
	public void setReports(ArrayList<ApiInfoReport> reports) {
		this.reports = reports;
	}
	public void setStart(Date start) {
		this.start = start;
	}
	public void setTags(ArrayList<ApiInfoTag> tags) {
		this.tags = tags;
	}
	public void setTeams(ArrayList<ApiInfoTeam> teams) {
		this.teams = teams;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
