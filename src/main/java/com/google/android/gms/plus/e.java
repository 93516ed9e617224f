package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.r;
import com.google.android.gms.common.api.s;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.plus.internal.PlusCommonExtras;

/**
 * Builds the Plus client for the api descriptor, filling in default options when the caller passes
 * none.
 */
final class e implements com.google.android.gms.common.api.h {
    @Override
    public int a() {
        return 2;
    }

    /**
     * Framework entry point; the options object is expected to be the plus option type, or a cast
     * exception follows.
     */
    @Override
    public com.google.android.gms.common.api.g a(Context context, Looper looper, ClientSettings clientSettings, Object apiOptions, r connectionCallbacks, s connectionFailedListener) {
        return a(context, looper, clientSettings, (f) apiOptions, connectionCallbacks, connectionFailedListener);
    }

    public com.google.android.gms.plus.internal.g a(Context context, Looper looper, ClientSettings clientSettings, f apiOptions, r connectionCallbacks, s connectionFailedListener) {
        // Null options mean default options, so the visible action list is never null below.
        if (apiOptions == null) {
            apiOptions = new f();
        }
        // The package name is passed twice, as both calling and requesting package; no extra
        // scopes beyond the client settings.
        return new com.google.android.gms.plus.internal.g(context, looper, connectionCallbacks, connectionFailedListener, new com.google.android.gms.plus.internal.h(clientSettings.a(), clientSettings.d(), (String[]) apiOptions.b.toArray(new String[0]), new String[0], context.getPackageName(), context.getPackageName(), null, new PlusCommonExtras()));
    }
}
