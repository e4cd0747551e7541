/*
 * Exposes four promise-based calls to JavaScript under the native module name "GoogleInstanceId".
 * Each call goes through com.google.android.gms.iid.a_2 bound to the React context. No call
 * rejects its promise on the exceptions it catches: the two getters resolve an empty string
 * instead, and the two delete calls resolve "SUCCESS" or "FAILURE". The token calls share the
 * sender id read at construction and the fixed scope "appIdentifier".
 */
package com.norbetro.googleinstanceid.reactnative;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.gss.android.NorbeTro.Activities.R;

import java.io.IOException;

public class GoogleInstanceIdModule extends ReactContextBaseJavaModule {

  private final ReactApplicationContext mReactContext;
  private String mAuthorizedEntity = "";
  private String mScope = "appIdentifier";

  public GoogleInstanceIdModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
    // The resource value replaces the empty-string default, so every token call made after
    // construction passes the sender id from resources.
    mAuthorizedEntity = mReactContext.getString(R.string.gcm_defaultSenderId);
  }

  @Override
  public String getName() {
    return "GoogleInstanceId";
  }

  @ReactMethod
  public void getInstanceId(Promise promise) {
    try {
      String instanceId = com.google.android.gms.iid.a_2.a(mReactContext).b();
      promise.resolve(instanceId);
    } catch (Exception e) {
      promise.resolve("");
    }
  }

  @ReactMethod
  public void getInstanceIdToken(Promise promise) {
    try {
      String instanceIdToken = com.google.android.gms.iid.a_2.a(mReactContext).b(mAuthorizedEntity, mScope);
      promise.resolve(instanceIdToken);
    } catch (IOException e) {
      promise.resolve("");
    }
  }

  @ReactMethod
  public void deleteInstanceIdToken(Promise promise) {
    try {
      com.google.android.gms.iid.a_2.a(mReactContext).a(mAuthorizedEntity, mScope);
      // The string is fixed, so callers compare the resolved value against "SUCCESS" and "FAILURE"
      // rather than handling a rejection.
      promise.resolve("SUCCESS");
    } catch (IOException e) {
      promise.resolve("FAILURE");
    }
  }

  @ReactMethod
  public void deleteInstanceId(Promise promise) {
    try {
      com.google.android.gms.iid.a_2.a(mReactContext).a();
      promise.resolve("SUCCESS");
    } catch (IOException e) {
      promise.resolve("FAILURE");
    }
  }
}
