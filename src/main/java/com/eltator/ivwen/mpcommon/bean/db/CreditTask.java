/*
 * ORMLite maps each instance to one row of t_credittask: a generated key, a task name, an
 * execution time, a type, a status, a credit amount and a current count next to a maximum count.
 * Fields are public and also reachable through plain getters and setters; nothing is checked or
 * derived here.
 */
package com.eltator.ivwen.mpcommon.bean.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_credittask")
public class CreditTask {

    /**
     * Generated by ORMLite on insert and stored in a column named generatedId, not id; it has no
     * getter or setter.
     */
    @DatabaseField(canBeNull = false, columnName = "generatedId", generatedId = true)
    public int id;
    @DatabaseField
    public String excutetime;
    /**
     * The only column here with a default value; it is also non-null.
     */
    @DatabaseField(canBeNull = false, defaultValue = "")
    public String name;
    @DatabaseField
    public int type;
    @DatabaseField
    public int max_times;
    @DatabaseField
    public int credits;
    @DatabaseField
    public int status;
    @DatabaseField
    public int cur_times;

    public String getExcutetime() {
        return excutetime;
    }

    public void setExcutetime(String excutetime) {
        this.excutetime = excutetime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMax_times() {
        return max_times;
    }

    public void setMax_times(int max_times) {
        this.max_times = max_times;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 使用活动次数
     */
    public int getCur_times() {
        return cur_times;
    }

    public void setCur_times(int cur_times) {
        this.cur_times = cur_times;
    }

    @Override
    public String toString() {
        // Prints name, type, max_times, credits and status under the label CreditTaskInfo; id,
        // excutetime and cur_times are left out.
        return "CreditTaskInfo{" +
                "name=" + name +
                ", type='" + type + '\'' +
                ", max_times='" + max_times + '\'' +
                ", credits=" + credits + '\'' +
                ", status=" + status +
                '}';
    }
}
