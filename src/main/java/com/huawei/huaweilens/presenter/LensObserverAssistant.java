/*
 * Keeps at most one component-switch listener per ComponentIdEnum, held by weak reference so
 * registration alone does not keep a listener alive. informComponentSwitch can be called from any
 * thread: it posts the old/new pair to a handler on the main looper. That handler then notifies
 * every still-reachable listener on the main thread, skipping switches where both ids are equal.
 * The Hashtable synchronizes single map operations.
 */
package com.huawei.huaweilens.presenter;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.huawei.huaweilens.component.ComponentIdEnum;
import com.huawei.huaweilens.interfaces.OnComponentSwitchListener;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LensObserverAssistant {
    /**
     * Entries whose listener has been garbage-collected stay in the map until removed and still
     * count in checkComponentRemaining.
     */
    private Map<ComponentIdEnum, WeakReference<OnComponentSwitchListener>> mSwitchObserverList;

    private InnerHandler mDispatchHandler;

    public LensObserverAssistant() {
        mDispatchHandler = new InnerHandler(Looper.getMainLooper());
        mSwitchObserverList = new Hashtable<>();
    }

    /**
     * Null arguments are ignored; registering again for the same id replaces the previous
     * listener, and clearing the old reference makes it yield null to any dispatch loop still
     * holding it.
     */
    public void addComponentSwitchObserver(ComponentIdEnum componentId, OnComponentSwitchListener listener) {
        if (componentId == null || listener == null) {
            return;
        }
        WeakReference<OnComponentSwitchListener> listenerWeakRef = mSwitchObserverList.get(componentId);
        if (listenerWeakRef != null) {
            listenerWeakRef.clear();
        }
        listenerWeakRef = new WeakReference<>(listener);
        mSwitchObserverList.put(componentId, listenerWeakRef);
    }

    /**
     * A non-null id removes that entry whatever listener it holds; only when the id is null are
     * entries removed by identity of their listener, and cleared references never match a non-null
     * listener.
     */
    public void removeComponentSwitchObserver(ComponentIdEnum componentId, OnComponentSwitchListener listener) {
        if (componentId == null && listener == null) {
            return;
        }
        if (componentId != null) {
            mSwitchObserverList.remove(componentId);
            return;
        }

        Set<Map.Entry<ComponentIdEnum, WeakReference<OnComponentSwitchListener>>> entrySet =
                mSwitchObserverList.entrySet();
        // removeIf is used above API 24, otherwise an explicit iterator; both remove through the
        // iteration itself, which the fail-fast Hashtable iterator requires.
        if (Build.VERSION.SDK_INT > 24) {
            entrySet.removeIf(entry -> {
                OnComponentSwitchListener domainListener = entry.getValue().get();
                return domainListener == listener;
            });
        } else {
            for (Iterator<Map.Entry<ComponentIdEnum, WeakReference<OnComponentSwitchListener>>> iterator =
                    entrySet.iterator(); iterator.hasNext();) {
                Map.Entry<ComponentIdEnum, WeakReference<OnComponentSwitchListener>> entry = iterator.next();
                OnComponentSwitchListener domainListener = entry.getValue().get();
                if (domainListener == listener) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Message.obtain(handler) sets the target; delivery is asynchronous, so listeners hear of the
     * switch only after this method returns.
     */
    public void informComponentSwitch(ComponentIdEnum oldComponent, ComponentIdEnum newComponent) {
        Message msg = Message.obtain(mDispatchHandler);
        msg.obj = new Pair<>(oldComponent, newComponent);
        mDispatchHandler.sendMessage(msg);
    }

    /**
     * True for any registered id, even if its listener has already been collected.
     */
    public boolean checkComponentRemaining(ComponentIdEnum componentId) {
        return mSwitchObserverList.containsKey(componentId);
    }

    private class InnerHandler extends Handler {
        private InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            // Only Pairs built by informComponentSwitch are posted to this handler, so the
            // unchecked cast holds for them.
            if (obj instanceof Pair) {
                Pair<ComponentIdEnum, ComponentIdEnum> pair = (Pair<ComponentIdEnum, ComponentIdEnum>) obj;
                dispatchComponentSwitchInfo(pair.first, pair.second);
            }
        }

        private void dispatchComponentSwitchInfo(ComponentIdEnum oldComponent, ComponentIdEnum newComponent) {
            // Equal ids, including both null, are not a switch and notify nobody.
            if (newComponent == oldComponent) {
                return;
            }
            for (Iterator<WeakReference<OnComponentSwitchListener>> iterator = mSwitchObserverList.values().iterator(); iterator.hasNext();) {
                WeakReference<OnComponentSwitchListener> listenerRef = iterator.next();
                OnComponentSwitchListener listener = listenerRef.get();
                // Collected listeners are skipped but their entries are not pruned here.
                if (listener != null) {
                    listener.onFuncComponentSwitch(oldComponent, newComponent);
                }
            }
        }
    }
}
