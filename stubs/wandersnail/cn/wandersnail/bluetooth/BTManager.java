// Stand-in for BTManager of the cn.wandersnail classic-Bluetooth library (not served by Maven Central).
package cn.wandersnail.bluetooth;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.wandersnail.commons.observer.Observe;
import cn.wandersnail.commons.poster.ThreadMode;

/**
 * Classic Bluetooth (SPP) connections by MAC address, discovery, and one event bus for all
 * connections: observers get adapter state, connection state, reads and writes.
 */
public class BTManager {
    private static final String TAG = "BTManager";
    private static volatile BTManager instance;

    private volatile boolean observeAnnotationRequired;
    private volatile ThreadMode methodDefaultThreadMode;
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private Connection lastConnection;
    private final List<EventObserver> observers = new CopyOnWriteArrayList<>();
    private final List<DiscoveryListener> discoveryListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Boolean> observeCache = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "BTManager-events");
        t.setDaemon(true);
        return t;
    });
    private Application application;

    private BTManager(Builder builder) {
        apply(builder);
    }

    private void apply(Builder builder) {
        observeAnnotationRequired = builder.observeAnnotationRequired;
        methodDefaultThreadMode = builder.methodDefaultThreadMode;
    }

    public static BTManager getInstance() {
        if (instance == null) {
            synchronized (BTManager.class) {
                if (instance == null) instance = new BTManager(new Builder());
            }
        }
        return instance;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean observeAnnotationRequired;
        private ThreadMode methodDefaultThreadMode = ThreadMode.POSTING;

        /** true: only observer methods marked @Observe are called. */
        public Builder setObserveAnnotationRequired(boolean required) {
            observeAnnotationRequired = required;
            return this;
        }

        public Builder setMethodDefaultThreadMode(ThreadMode mode) {
            methodDefaultThreadMode = mode == null ? ThreadMode.POSTING : mode;
            return this;
        }

        /** The single instance, created now or given these settings. */
        public BTManager build() {
            synchronized (BTManager.class) {
                if (instance == null) instance = new BTManager(this);
                else instance.apply(this);
                return instance;
            }
        }
    }

    /** Listens to adapter, discovery and bond broadcasts of this application; once per application. */
    public synchronized void initialize(Application application) {
        if (application == null || application == this.application) return;
        this.application = application;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                        disconnectAllConnections();
                    }
                    dispatchAdapterState(state);
                    break;
                }
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    for (DiscoveryListener l : discoveryListeners) l.onDiscoveryStart();
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    for (DiscoveryListener l : discoveryListeners) l.onDiscoveryStop();
                    break;
                case BluetoothDevice.ACTION_FOUND: {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -120);
                    if (device != null) {
                        for (DiscoveryListener l : discoveryListeners) l.onDeviceFound(device, rssi);
                    }
                    break;
                }
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Connection c = device == null ? null : findConnection(device.getAddress());
                    if (c != null) {
                        c.onBondState(intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
                    }
                    break;
                }
            }
        }
    };

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager bm = application == null ? null
                : (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        return bm != null ? bm.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothOn() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // ---- discovery ----

    public void addDiscoveryListener(DiscoveryListener listener) {
        if (listener != null && !discoveryListeners.contains(listener)) discoveryListeners.add(listener);
    }

    public void removeDiscoveryListener(DiscoveryListener listener) {
        discoveryListeners.remove(listener);
    }

    /**
     * Starts a classic discovery unless one runs; results come as broadcasts to the listeners. Errors: 0 scan or
     * location permission missing, 1 location service off (before Android 12), 2 adapter refused.
     */
    public void startDiscovery() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            discoveryError(2, "Bluetooth is off");
            return;
        }
        if (application != null) {
            if (Build.VERSION.SDK_INT >= 31) {
                if (!granted(Manifest.permission.BLUETOOTH_SCAN)) {
                    discoveryError(0, "BLUETOOTH_SCAN permission missing");
                    return;
                }
            } else {
                if (!granted(Manifest.permission.ACCESS_FINE_LOCATION)
                        && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    discoveryError(0, "location permission missing");
                    return;
                }
                LocationManager lm = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
                if (lm != null && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    discoveryError(1, "location service off");
                    return;
                }
            }
        }
        // a discovery already running goes on (callers ask again from onDiscoveryStart)
        if (adapter.isDiscovering()) return;
        if (!adapter.startDiscovery()) discoveryError(2, "discovery could not start");
    }

    public void stopDiscovery() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter != null && adapter.isDiscovering()) adapter.cancelDiscovery();
    }

    private boolean granted(String permission) {
        return application.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void discoveryError(final int code, final String msg) {
        Runnable r = () -> {
            for (DiscoveryListener l : discoveryListeners) l.onDiscoveryError(code, msg);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    // ---- connections ----

    /** The connection for address, made if needed and become the last one; null for a bad address. */
    public synchronized Connection createConnection(String address) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        Connection c = connections.get(address);
        if (c == null) {
            c = new Connection(this, adapter.getRemoteDevice(address));
            connections.put(address, c);
        }
        lastConnection = c;
        return c;
    }

    public synchronized Connection getLastConnection() {
        return lastConnection;
    }

    public synchronized List<Connection> getConnections() {
        return new ArrayList<>(connections.values());
    }

    /** In the order they were created. */
    public synchronized List<Connection> getOrderedConnections() {
        return new ArrayList<>(connections.values());
    }

    private synchronized Connection findConnection(String address) {
        return address == null ? null : connections.get(address);
    }

    public void disconnectConnection(String address) {
        Connection c = findConnection(address);
        if (c != null) c.disconnect();
    }

    /** Closes the connection and forgets it. */
    public void releaseConnection(String address) {
        Connection c;
        synchronized (this) {
            c = address == null ? null : connections.remove(address);
            if (c != null && c == lastConnection) {
                lastConnection = null;
                for (Connection other : connections.values()) lastConnection = other;
            }
        }
        if (c != null) c.release();
    }

    public void disconnectAllConnections() {
        for (Connection c : getConnections()) c.disconnect();
    }

    public void releaseAllConnections() {
        List<Connection> all;
        synchronized (this) {
            all = new ArrayList<>(connections.values());
            connections.clear();
            lastConnection = null;
        }
        for (Connection c : all) c.release();
    }

    // ---- observers ----

    public void registerObserver(EventObserver observer) {
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public void unregisterObserver(EventObserver observer) {
        observers.remove(observer);
    }

    void dispatchConnectionState(final BluetoothDevice device, final int state) {
        dispatch("onConnectionStateChanged", new Class<?>[]{BluetoothDevice.class, int.class},
                o -> o.onConnectionStateChanged(device, state));
    }

    void dispatchRead(final BluetoothDevice device, final byte[] value) {
        dispatch("onRead", new Class<?>[]{BluetoothDevice.class, byte[].class},
                o -> o.onRead(device, value));
    }

    void dispatchWrite(final BluetoothDevice device, final String tag, final byte[] value, final boolean result) {
        dispatch("onWrite", new Class<?>[]{BluetoothDevice.class, String.class, byte[].class, boolean.class},
                o -> o.onWrite(device, tag, value, result));
    }

    private void dispatchAdapterState(final int state) {
        dispatch("onBluetoothAdapterStateChanged", new Class<?>[]{int.class},
                o -> o.onBluetoothAdapterStateChanged(state));
    }

    private interface Event {
        void deliver(EventObserver observer);
    }

    private void dispatch(String method, Class<?>[] params, Event event) {
        for (final EventObserver o : observers) {
            if (observeAnnotationRequired && !observes(o, method, params)) continue;
            final Runnable call = () -> {
                try {
                    event.deliver(o);
                } catch (Throwable t) {
                    Log.e(TAG, "observer " + o + " failed in " + method, t);
                }
            };
            boolean onMain = Looper.myLooper() == Looper.getMainLooper();
            switch (methodDefaultThreadMode) {
                case MAIN:
                    if (onMain) call.run();
                    else mainHandler.post(call);
                    break;
                case BACKGROUND:
                    if (onMain) background.execute(call);
                    else call.run();
                    break;
                default:
                    call.run();
            }
        }
    }

    /** Whether the observer's own method carries @Observe. */
    private boolean observes(EventObserver o, String method, Class<?>[] params) {
        String key = o.getClass().getName() + "#" + method;
        Boolean cached = observeCache.get(key);
        if (cached == null) {
            boolean marked;
            try {
                Method m = o.getClass().getMethod(method, params);
                marked = m.isAnnotationPresent(Observe.class);
            } catch (NoSuchMethodException e) {
                marked = false;
            }
            cached = marked;
            observeCache.put(key, cached);
        }
        return cached;
    }
}
