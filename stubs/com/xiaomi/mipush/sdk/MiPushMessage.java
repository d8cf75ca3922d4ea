// Stands in for Xiaomi push's MiPushMessage (closed SDK, not served by Maven Central): a pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private String content;
    private String title;
    private String topic;
    private String alias;
    private String userAccount;

    public String getContent() { return content; }

    public String getTitle() { return title; }

    public String getTopic() { return topic; }

    public String getAlias() { return alias; }

    public String getUserAccount() { return userAccount; }
}
