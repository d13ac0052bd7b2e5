/*
 * Stand-in for the TastyToast library (com.sdsmdg.tastytoast), which no registry reachable here
 * serves. It keeps only what the app calls: makeText gives a plain Toast that shows the text; the
 * type (success or error) is accepted and not drawn.
 */
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    public static final int SUCCESS = 1;
    public static final int ERROR = 3;

    public static Toast makeText(Context context, String msg, int length, int type) {
        return Toast.makeText(context, msg, length);
    }
}
