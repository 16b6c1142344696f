/*
 * Holds objective data at three levels, company, person and team, each an ObjectiveInfo with
 * visibility, a progress value and active and completed lists of ObjectEntity. Three static
 * helpers edit such lists in place by objective id. Each helper returns false when the list is
 * null or empty, and stops at the first matching id.
 */
package com.zalnonia.weekreport.android.bean.report;

import java.util.List;

public class Objective {
    public ObjectiveInfo company;
    public ObjectiveInfo person;
    public ObjectiveInfo team;
    /**
     * A non-static inner class, so creating one with the new keyword needs an enclosing Objective
     * instance.
     */
    public class ObjectiveInfo {
        private boolean visible;
        private int process;
        /**
         * Starts false, so completed objectives count as hidden until setDisplayCompleted(true) is
         * called.
         */
        private boolean displayCompleted=false;
        private List<ObjectEntity> objList;
        private List<ObjectEntity> completedList;

        public List<ObjectEntity> getCompletedList() {
            return completedList;
        }
        public List<ObjectEntity> getObjList() {
            return objList;
        }
        public int getProcess() {
            return process;
        }
        public boolean isDisplayCompleted() {
            return displayCompleted;
        }
        public boolean isVisible() {
            return visible;
        }
        public void setCompletedList(List<ObjectEntity> completedList) {
            this.completedList = completedList;
        }
        public void setDisplayCompleted(boolean displayCompleted) {
            this.displayCompleted = displayCompleted;
        }
        public void setObjList(List<ObjectEntity> objList) {
            this.objList = objList;
        }
        public void setProcess(int process) {
            this.process = process;
        }
        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
    public ObjectiveInfo getCompany() {
        return company;
    }
    public ObjectiveInfo getPerson() {
        return person;
    }
    public ObjectiveInfo getTeam() {
        return team;
    }
    public void setCompany(ObjectiveInfo company) {
        this.company = company;
    }
    public void setPerson(ObjectiveInfo person) {
        this.person = person;
    }
    public void setTeam(ObjectiveInfo team) {
        this.team = team;
    }
    
    /**
     * Removes only the first entry whose id equals id and returns the result of remove, which is
     * true because that entry is in the list; it returns false when nothing matches.
     */
    public static boolean removeObj(List<ObjectEntity> objEntitys,String id){
    	if(objEntitys!=null&&objEntitys.size()>0){
	    	for(ObjectEntity obj:objEntitys){
	    		// Each entry's objId must be non-null, because equals is called on it.
	    		if(obj.getObjId().equals(id)){
	    			 // Returning right after the removal ends the for-each loop before its
	    			 // iterator is used again on the changed list.
	    			 return objEntitys.remove(obj);
	    		}
	    	}
    	}
    	return false;
    }
    /**
     * Replaces the first entry whose id matches obj's id, keeping its position; obj and every
     * entry's objId must be non-null.
     */
    public static boolean updateObj(List<ObjectEntity> objEntitys,ObjectEntity obj){
    	if(objEntitys!=null&&objEntitys.size()>0){
    		for(int i=0;i<objEntitys.size();i++){
                ObjectEntity oldObj=objEntitys.get(i);
    			if(oldObj.getObjId().equals(obj.getObjId())){
    				// Inserting at i moves the old entry to i + 1. For example, with [A, B, C] and
    				// a new B', the list becomes [A, B', B, C].
    				objEntitys.add(i,obj);
    				// Removing the old entry then gives [A, B', C], so the new entry ends up where
    				// the old one was.
    				objEntitys.remove(oldObj);
    				return true;
    			}
    		}
    	}
    	return false;
    }
    /**
     * Changes the progress of the first entry whose id matches, in place. It returns true only if
     * the value actually changed: an entry at 40 with percent 60 becomes 60 and returns true,
     * while percent 40 leaves it alone and returns false.
     */
    public static boolean updateObjPercent(List<ObjectEntity> objEntitys,String id,int percent){
    	if(objEntitys!=null&&objEntitys.size()>0){
    		for(int i=0;i<objEntitys.size();i++){
                ObjectEntity oldObj=objEntitys.get(i);
    			if(oldObj.getObjId().equals(id)){
    				if(oldObj.getObjProgress()!=percent){
    					oldObj.setObjProgress(percent);
    					return true;
    				}
    				// A matching id whose progress is unchanged ends the search, so later entries
    				// with the same id are never examined.
    				break;
    			}
    		}
    	}
    	return false;
    }
}
