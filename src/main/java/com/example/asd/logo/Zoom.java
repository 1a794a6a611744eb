/*
 * A bare custom View that only makes itself focusable.
 */
package com.example.asd.logo;

import android.content.Context;
import android.view.View;

public class Zoom extends View {
    public Zoom(Context context) {
        super(context);
        setFocusable(true);
    }
}
