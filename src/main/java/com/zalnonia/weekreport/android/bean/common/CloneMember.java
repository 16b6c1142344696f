/*
 * Process-wide registry mapping a week id to its Member entries, reached through the single
 * getInstance object; addCloneMembers starts a week's list on first use and appends only Members
 * that no entry equals, and getCloneMembers returns the live list or null.
 */
package com.zalnonia.weekreport.android.bean.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloneMember {

	/**
	 * Non-static inner class: createMember builds it with the singleton as enclosing instance.
	 */
	public class Member {
		public int type;		//0->clone, 1->user's clone, 2->team's clone
		public String teamId;	//ct id
		public String teamName;
		public String userId;
		public String userName;
		
		public String getTeamId() {
			return teamId;
		}
		public String getTeamName() {
			return teamName;
		}
		public int getType() {
			return type;
		}
		public String getUserId() {
			return userId;
		}
		public String getUserName() {
			return userName;
		}
		public void setTeamId(String teamId) {
			this.teamId = teamId;
		}
		public void setTeamName(String teamName) {
			this.teamName = teamName;
		}
		public void setType(int type) {
			this.type = type;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		/**
		 * Decided by the argument's type: 0 matches any type-0 member, 1 also needs equal userId
		 * and teamId, 2 equal teamId, other values never match; o must be a Member.
		 */
		public boolean equals(Object o){
			boolean result = false;
			Member m = (Member)o;
			
			switch(m.getType()){
			case 0:
				result = this.type == m.getType();
				break;
			case 1:
				if(this.type == m.getType() && this.userId.equals(m.getUserId())&& this.teamId.equals(m.getTeamId()))
					result = true;
				break;
			case 2:
				if(this.type == m.getType() && this.teamId.equals(m.getTeamId()))
					result = true;
				break;
			}
			return result;
		}
	}
	
	public static Map<String, List<Member>> map = new HashMap<String, List<Member>>();

	public void addCloneMembers(String weekId, Member m){
		if(!map.containsKey(weekId)){
			List<Member> list = new ArrayList<Member>();
			list.add(m);
			map.put(weekId, list);
		}else{
			List<Member> list = map.get(weekId);
			// Through that equals, a second type-0 Member for one week is never added.
			if(!list.contains(m)){
				list.add(m);
			}
		}
	}
	
	public Member createMember(){
		return new Member();
	}
	
	public List<Member> getCloneMembers(String weekId){
		if(map.containsKey(weekId)){
			return map.get(weekId);
		}else{
			return null;
		}
	}
	
	public static CloneMember cloneMember = new CloneMember();
	private CloneMember(){
		
	}
	public static CloneMember getInstance(){
		return cloneMember;
	}
	
}
