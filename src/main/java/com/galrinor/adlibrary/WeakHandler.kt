package com.galrinor.adlibrary

import android.os.Handler
import android.os.Looper
import android.os.Message
import java.lang.ref.WeakReference
import java.util.Collections

/**
 * A main-thread Handler whose queue holds the callback and the posted runnables only weakly.
 * They stay reachable through this object, so a pending post does not keep its owner alive: once
 * the owner is gone, its runnables are dropped instead of run.
 */
class WeakHandler(private val callback: Handler.Callback) {
    private val pending: MutableSet<Runnable> = Collections.synchronizedSet(HashSet())
    private val exec = ExecHandler(WeakReference(callback))

    fun postDelayed(r: Runnable, delayMillis: Long): Boolean {
        pending.add(r)
        return exec.postDelayed(WeakRunnable(WeakReference(r), WeakReference(pending)), delayMillis)
    }

    private class ExecHandler(private val callback: WeakReference<Handler.Callback>) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            callback.get()?.handleMessage(msg)
        }
    }

    private class WeakRunnable(
        private val runnable: WeakReference<Runnable>,
        private val pending: WeakReference<MutableSet<Runnable>>
    ) : Runnable {
        override fun run() {
            val r = runnable.get() ?: return
            pending.get()?.remove(r)
            r.run()
        }
    }
}
