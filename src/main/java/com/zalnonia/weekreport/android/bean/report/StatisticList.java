/*
 * Holds five report statistics, complete, delay, happiness, problem and total, each a percent
 * string and a text string. getPersents gathers four of the percents into an ordered list for
 * callers that need them together.
 */
package com.zalnonia.weekreport.android.bean.report;

import java.util.ArrayList;
import java.util.List;

public class StatisticList {
    private Statistic complete;
    private Statistic delay;
    private Statistic happiness;
    private Statistic problem;
    private Statistic total;
    
    /**
     * A non-static inner class, so each Statistic created with new needs an enclosing
     * StatisticList.
     */
    public class Statistic{
        public String percent;
        public String text;
        public String getPercent() {
            return percent;
        }
        public String getText() {
            return text;
        }
        public void setPercent(String percent) {
            this.percent = percent;
        }
        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Package-private cache filled on the first call to getPersents.
     */
    List<String> persents;
    public Statistic getComplete() {
        return complete;
    }

    public Statistic getDelay() {
        return delay;
    }

    public Statistic getHappiness() {
        return happiness;
    }
    
    /**
     * Builds the list once, in the order problem, delay, complete, happiness; total is left out.
     * Later calls return the same list, so setters called afterwards do not change it.
     */
    public List<String> getPersents(){
        // Requires problem, delay, complete and happiness to be non-null on the first call, since
        // a percent is read from each.
        if(persents==null){
            persents= new ArrayList<String>();
            persents.add(this.problem.getPercent());
            persents.add(this.delay.getPercent());
            persents.add(this.complete.getPercent());
            persents.add(this.happiness.getPercent());
        }
        return persents;
    }
    
    public Statistic getProblem() {
        return problem;
    }

    public Statistic getTotal() {
        return total;
    }

    public void setComplete(Statistic complete) {
        this.complete = complete;
    }

    public void setDelay(Statistic delay) {
        this.delay = delay;
    }

    public void setHappiness(Statistic happiness) {
        this.happiness = happiness;
    }

    public void setProblem(Statistic problem) {
        this.problem = problem;
    }

    public void setTotal(Statistic total) {
        this.total = total;
    }
}
