/*
 * Describes one key result by id, title and progress. Its only constructor takes the title and
 * starts progress at 0; id stays null until setId is called.
 */
package com.zalnonia.weekreport.android.bean.report;

public class KeyResult  {
    private String id;
    private String keyTitle;
    private int progress;
    public KeyResult(  String keyTitle) {
        // Calls Object's constructor, which does nothing here.
        super();
        this.keyTitle = keyTitle;
        progress=0;
    }
    
    public String getId() {
        return id;
    }
    public String getKeyTitle() {
        return keyTitle;
    }

    public int getProgress() {
        return progress;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setKeyTitle(String keyTitle) {
        this.keyTitle = keyTitle;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }
   
}
