/*
 * Extends FormItem with a list of comments, an owner image, a form name, a target type and the
 * names of people who liked the item. Besides plain accessors, it joins those names into a single
 * display string.
 */
package com.zalnonia.weekreport.android.bean.report;

import java.util.List;

public class CommentEntity extends FormItem{
    /**
     * Put after every name by getLikePersonsStr, including the last one.
     */
    public static final String NAME_SEPARATOR="  ";
    public List<Comment> commentInfo;
    public String ownerImage;
    public String formName;
    public List<String> likeNames;
    public String targetType;
    public List<Comment> getCommentInfo() {
        return commentInfo;
    }
    public String getFormName() {
        return formName;
    }
    /**
     * Returns the likeNames field; together with setLikePersons, these accessor names differ from
     * the field name.
     */
    public List<String> getLikePersons() {
        return likeNames;
    }
    /**
     * Returns null, not an empty string, when the list is null or empty; for ["Ann", "Bo"] it
     * returns "Ann  Bo  ", with the separator also at the end.
     */
    public String getLikePersonsStr(){
    	if(likeNames!=null&&likeNames.size()>0){
	    	StringBuffer sb=new StringBuffer();
	    	for(String likeName:likeNames){
	    		sb.append(likeName).append(NAME_SEPARATOR);
	    	}
	    	return sb.toString();
    	}
    	return null;
    }
    public String getOwnerImage() {
        return ownerImage;
    }
    public String getTargetType() {
        return targetType;
    }
    public void setCommentInfo(List<Comment> commentInfo) {
        this.commentInfo = commentInfo;
    }
    public void setFormName(String formName) {
        this.formName = formName;
    }
    public void setLikePersons(List<String> names) {
        this.likeNames = names;
    }
    public void setOwnerImage(String ownerImage) {
        this.ownerImage = ownerImage;
    }
    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
