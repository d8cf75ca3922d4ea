package com.eltator.ivwen.mpcommon.bean.appold;

/**
 * One resource file the app keeps (a JSON file the server can update), with the version the app
 * has of it; the update request sends these.
 */
public class ResourceVersion {
    public String name;
    public int version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
