// Stand-in for React Native's event emitter to JS (see ReactApplicationContext, which keeps and logs
// every event).
package com.facebook.react.modules.core;

public interface RCTNativeAppEventEmitter {
    void emit(String eventName, Object data);
}
