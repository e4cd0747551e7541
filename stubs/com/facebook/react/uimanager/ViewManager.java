// Stand-in for React Native's ViewManager (see ReactApplicationContext): the packages here have none.
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
