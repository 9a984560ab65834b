/*
 * Holds a module name and a visibility flag behind getters and setters.
 */
package com.mitevel.xiaodian.bean;

public class ModulBean {
    private String modulName;
    private boolean isShow;

    /**
     * The no-arg form leaves modulName null and isShow false.
     */
    public ModulBean(){}

    public ModulBean(String modulName, boolean isShow) {
        this.modulName = modulName;
        this.isShow = isShow;
    }

    public String getModulName() {
        return modulName;
    }

    public void setModulName(String modulName) {
        this.modulName = modulName;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * The setter is named setIsShow, while the matching getter is isShow().
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public String toString() {
        // For example, name "Top" with true gives ModulBean{modulName='Top', isShow=true}, and a
        // null name prints as 'null'.
        return "ModulBean{" +
                "modulName='" + modulName + '\'' +
                ", isShow=" + isShow +
                '}';
    }
}
