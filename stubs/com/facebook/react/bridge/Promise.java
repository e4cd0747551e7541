// Stand-in for React Native's Promise (see ReactApplicationContext): the answer a module gives JS.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);
}
