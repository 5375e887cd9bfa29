// Stand-in for the Facebook SDK's login button: a click starts the Facebook sign-in screen for result.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

public class LoginButton extends Button {
    private static final String ACTION = "com.facebook.LOGIN";
    private static final int REQUEST_CODE = 64206;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            try {
                ((Activity) context).startActivityForResult(new Intent(ACTION), REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // Without a sign-in activity the stub only logs; the SDK instead falls back to a
                // web sign-in.
                Log.w("LoginButton", "no Facebook sign-in screen", e);
            }
        }
        return true;
    }
}
