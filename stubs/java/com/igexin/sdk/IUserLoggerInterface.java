// Stand-in for the not-served Getui push SDK: the debug logger that PushManager.setDebugLogger
// accepts.
package com.igexin.sdk;

public interface IUserLoggerInterface {

    void log(String message);
}
