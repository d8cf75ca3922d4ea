// Stand-in for Getui push's debug-log callback (closed SDK).
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String log);
}
