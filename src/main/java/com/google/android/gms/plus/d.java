package com.google.android.gms.plus;

import com.google.android.gms.common.api.a;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.y;
import com.google.android.gms.internal.db;
import com.google.android.gms.internal.dc;
import com.google.android.gms.internal.dd;
import com.google.android.gms.internal.de;
import com.google.android.gms.internal.df;

/**
 * Entry points for the Plus API: the client builder, the api descriptor, the two OAuth scopes it
 * may request, and shared service implementations.
 */
public final class d {
    public static final i a = new i();
    static final com.google.android.gms.common.api.h b = new e();
    /**
     * Built from the builder and client key above, so those two must be initialised first.
     */
    public static final a c = new a(b, a);
    /**
     * Scope strings must match the OAuth scope URLs exactly; these are sent as requested scopes.
     */
    public static final y d = new y("https://www.googleapis.com/auth/plus.login");
    public static final y e = new y("https://www.googleapis.com/auth/plus.me");
    public static final b f = new de();
    public static final c g = new df();
    public static final com.google.android.gms.plus.a h = new db();
    public static final h i = new dd();
    public static final g j = new dc();
}
