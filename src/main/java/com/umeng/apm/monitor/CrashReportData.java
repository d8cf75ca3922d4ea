package com.umeng.apm.monitor;

/** The report of a crash sent to the app's statistics: the exception, the build, the stack and the page path. */
public class CrashReportData {
    private String messageType;
    private String buildVersion;
    private String classNamePath;
    private String crashStack;

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getClassNamePath() {
        return classNamePath;
    }

    public void setClassNamePath(String classNamePath) {
        this.classNamePath = classNamePath;
    }

    public String getCrashStack() {
        return crashStack;
    }

    public void setCrashStack(String crashStack) {
        this.crashStack = crashStack;
    }
}
