/*
 * Checks the GoogleInstanceId module through the same bridge JS uses. Each test gets a fresh
 * launch through Start.launch and calls module methods by name on its React context. The id and
 * the token each stay the same across calls until their delete returns SUCCESS. Without an active
 * network, only the id call still yields a value.
 */
package com.norbetro.googleinstanceid.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.google.android.gms.iid.a_2;
import com.gss.android.NorbeTro.Activities.R;
import com.gss.android.NorbeTro.Activities.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleInstanceIdModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ReactApplicationContext host;

    /**
     * JUnit runs this before each test, so no test sees the host or module state of another.
     */
    @Before
    public void launch() {
        host = Start.launch().get().getReactContext();
    }

    private Object call(String method) throws ReflectiveOperationException {
        return host.call("GoogleInstanceId", method);
    }

    @Test
    public void instanceIdStaysUntilDeleted() throws Exception {
        Object id = call("getInstanceId");
        assertFalse(id.toString().isEmpty());
        assertEquals(id, call("getInstanceId"));
        assertEquals("SUCCESS", call("deleteInstanceId"));
        assertNotEquals(id, call("getInstanceId"));
    }

    @Test
    public void tokenForTheSenderIdStaysUntilDeleted() throws Exception {
        Object token = call("getInstanceIdToken");
        // The module's token must equal a direct call made with the app's gcm_defaultSenderId
        // string and "appIdentifier", so both paths yield the same token.
        assertEquals(a_2.a(app).b(app.getString(R.string.gcm_defaultSenderId), "appIdentifier"), token);
        assertEquals(token, call("getInstanceIdToken"));
        assertEquals("SUCCESS", call("deleteInstanceIdToken"));
        assertNotEquals(token, call("getInstanceIdToken"));
    }

    @Test
    public void withoutNetworkTheServiceCallsFail() throws Exception {
        // With no active network info the device looks offline: the id is still non-empty, the
        // token call gives an empty string and both deletes give FAILURE.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(call("getInstanceId").toString().isEmpty());
        assertEquals("", call("getInstanceIdToken"));
        assertEquals("FAILURE", call("deleteInstanceIdToken"));
        assertEquals("FAILURE", call("deleteInstanceId"));
    }
}
