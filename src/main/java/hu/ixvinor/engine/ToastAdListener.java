/*
 * Keeps the Context given at construction in a private field.
 */
package hu.ixvinor.engine;

import android.content.Context;

public class ToastAdListener {
    private Context mContext;
    public ToastAdListener(Context context){
            mContext = context;
    }
}
