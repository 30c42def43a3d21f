// Stand-in for com.billy.android.preloader.PreLoader (PreLoader library, not served): starts a
// DataLoader on a background thread under a new id; each listener added with listenData(id, ..)
// gets the result once, on the main thread, as soon as both the data and the listener are there.
// destroy(id) drops the result and its listeners.
package com.billy.android.preloader;

import android.os.Handler;
import android.os.Looper;

import com.billy.android.preloader.interfaces.DataListener;
import com.billy.android.preloader.interfaces.DataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Unlike the PreLoader library, this stub has no refresh: each id runs its loader only once, and
 * each listener added to it hears of the result at most once, either right away or when the load
 * ends.
 */
public class PreLoader {
    private static final AtomicInteger ids = new AtomicInteger();
    private static final Map<Integer, Worker<?>> workers = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static <DATA> int preLoad(DataLoader<DATA> loader) {
        int id = ids.incrementAndGet();
        Worker<DATA> worker = new Worker<>();
        workers.put(id, worker);
        executor.execute(() -> {
            DATA data = null;
            try {
                data = loader.loadData();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            worker.loaded(data);
        });
        return id;
    }

    /** Returns false if no load runs under id. */
    @SuppressWarnings("unchecked")
    public static <DATA> boolean listenData(int id, DataListener<DATA> listener) {
        Worker<DATA> worker = (Worker<DATA>) workers.get(id);
        if (worker == null || listener == null) {
            return false;
        }
        worker.listen(listener);
        return true;
    }

    public static boolean destroy(int id) {
        Worker<?> worker = workers.remove(id);
        if (worker == null) {
            return false;
        }
        worker.destroy();
        return true;
    }

    private static class Worker<DATA> {
        private final List<DataListener<DATA>> waiting = new ArrayList<>();
        private boolean done;
        private boolean destroyed;
        private DATA data;

        synchronized void loaded(DATA result) {
            if (destroyed) {
                return;
            }
            data = result;
            done = true;
            for (DataListener<DATA> listener : waiting) {
                deliver(listener);
            }
            waiting.clear();
        }

        synchronized void listen(DataListener<DATA> listener) {
            if (done) {
                deliver(listener);
            } else {
                waiting.add(listener);
            }
        }

        synchronized void destroy() {
            destroyed = true;
            waiting.clear();
            data = null;
        }

        private void deliver(DataListener<DATA> listener) {
            DATA result = data;
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (Worker.this) {
                    if (destroyed) {
                        return;
                    }
                }
                listener.onDataArrived(result);
            });
        }
    }
}
