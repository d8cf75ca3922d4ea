// Stands in for Xiaomi push's MiPushCommandMessage (closed SDK, not served by Maven Central): the result of a
// command (register, set-alias...) with its arguments.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private String command;
    private List<String> commandArguments;
    private long resultCode;

    public String getCommand() { return command; }

    public List<String> getCommandArguments() { return commandArguments; }

    public long getResultCode() { return resultCode; }
}
