/*
 * Holds a goal's comments and key results as two lists, exposed through plain getters and setters
 * with no checks.
 */
package com.zalnonia.weekreport.android.bean.report;

import java.util.List;

public class Goal {
    private List<Comment> comments;
    private List<KeyResult> keyresult;

    public List<Comment> getComments() {
        return comments;
    }

    public List<KeyResult> getKeyresult() {
        return keyresult;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setKeyresult(List<KeyResult> keyresult) {
        this.keyresult = keyresult;
    }
}
