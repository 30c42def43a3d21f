/*
 * Drives ConfigNetworkApiImp through an EspTouch run against a StandInWifiModule that knows one
 * network. System properties steer EsptouchTask: PORT_PROPERTY points it at the module's port and
 * TIMEOUT_PROPERTY bounds how long it waits. run installs a callback that records either the
 * address from success or the code from failure. It then starts configuration and pumps the
 * Robolectric main looper until one of the two is set. One test expects the module's address and
 * joined SSID. The other expects failure code 5 after the module received datagrams but joined
 * nothing.
 */
package com.sydelor.btprint.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinovia.feasywifi.library.bean.StateResult;
import com.brinovia.feasywifi.library.simple.ConfigNetworkApiImp;
import com.brinovia.feasywifi.library.simple.ConfigNetworkCallback;
import com.espressif.iot.esptouch.EsptouchTask;
import com.sydelor.standin.wifi.StandInWifiModule;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Wi-Fi provisioning by EspTouch (ConfigNetworkApiImp type 2) against the stand-in module on
 * loopback UDP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiProvisioningTest {

    /**
     * The same BSSID is registered with the module and put into the StateResult in run.
     */
    private static final String AP_BSSID = "a4:91:b1:00:00:01";

    private StandInWifiModule module;
    private final AtomicReference<String> success = new AtomicReference<>();
    /**
     * -1 marks that failure has not been called. run stops waiting on failure only once a code of
     * 0 or more is stored.
     */
    private final AtomicInteger failure = new AtomicInteger(-1);

    @Before
    public void startModule() throws Exception {
        module = StandInWifiModule.start("24:0a:c4:12:34:56", "192.168.4.23").addNetwork("Shop", AP_BSSID, "secret");
        System.setProperty(EsptouchTask.PORT_PROPERTY, String.valueOf(module.port()));
    }

    @After
    public void stopModule() {
        module.close();
        // These are JVM-wide properties, so they are cleared after every test to keep one test's
        // port and timeout from reaching the next.
        System.clearProperty(EsptouchTask.PORT_PROPERTY);
        System.clearProperty(EsptouchTask.TIMEOUT_PROPERTY);
    }

    @Test
    public void moduleJoinsAndReportsItsAddress() throws Exception {
        // Ten seconds leaves room for the join and the answer within run's 15 s polling limit.
        System.setProperty(EsptouchTask.TIMEOUT_PROPERTY, "10000");
        run("secret");
        assertEquals(-1, failure.get());
        assertEquals("192.168.4.23", success.get());
        assertEquals("Shop", module.joinedSsid());
    }

    @Test
    public void noAnswerEndsInFailure() throws Exception {
        // wrong password: the module hears the network but cannot join, so it never answers
        System.setProperty(EsptouchTask.TIMEOUT_PROPERTY, "1500");
        run("wrong");
        assertNull(success.get());
        assertEquals(5, failure.get());
        assertNull(module.joinedSsid());
        // A positive count shows the task did reach the module, so the failure comes from the
        // refused join and not from a wrong port.
        assertTrue(module.datagrams() > 0);
    }

    private void run(String password) throws InterruptedException {
        ConfigNetworkApiImp api = ConfigNetworkApiImp.getInstance(RuntimeEnvironment.getApplication());
        api.setCallback(new ConfigNetworkCallback() {
            @Override
            public void success(String address) {
                success.set(address);
            }

            @Override
            public void failure(int code) {
                failure.set(code);
            }
        });
        StateResult network = new StateResult();
        network.ssid = "Shop";
        network.bssid = AP_BSSID;
        api.startConfig(2, network, password);
        // the task runs in the background; its result is posted to the main looper
        long end = System.currentTimeMillis() + 15000;
        // The loop ends on success, on a failure code of 0 or more, or after 15 s. idleFor runs
        // the main-looper tasks due within the next 20 ms of Robolectric's clock, and the sleep
        // gives the background task real time to progress.
        while (success.get() == null && failure.get() < 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
