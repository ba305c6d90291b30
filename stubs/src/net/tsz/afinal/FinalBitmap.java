// Stand-in for afinal (no Maven coordinates exist): the bitmap loader, which the app only creates and keeps.
package net.tsz.afinal;

import android.content.Context;

public class FinalBitmap {

    private static FinalBitmap instance;

    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FinalBitmap create(Context ctx) {
        if (instance == null) {
            instance = new FinalBitmap(ctx);
        }
        return instance;
    }
}
