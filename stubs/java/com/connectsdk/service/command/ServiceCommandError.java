// Stand-in for ConnectSDK's ServiceCommandError (not served): why a device command failed.
package com.connectsdk.service.command;

public class ServiceCommandError extends Exception {
    public ServiceCommandError(String message) {
        super(message);
    }
}
