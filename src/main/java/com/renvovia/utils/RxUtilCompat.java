package com.renvovia.utils;

import com.renvovia.log.XLog;

import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class RxUtilCompat {
    private static final String TAG = "RxUtilCompat";

    /**
     * Runs the block on the calling thread.
     */
    public static void create(Function0<Unit> block) {
        block.invoke();
    }

    /**
     * An error consumer that logs the error.
     */
    public static Consumer<Throwable> errorConsumer() {
        return throwable -> XLog.e(TAG, throwable.getMessage());
    }
}
