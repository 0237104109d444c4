// Stand-in for the Facebook SDK's LoginButton (com.facebook.login.widget): a plain Button that names its audience and
// the click listener (with its login manager) a subclass may replace.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;

public class LoginButton extends Button {

    public LoginButton(Context context) {
        super(context);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DefaultAudience getDefaultAudience() {
        return DefaultAudience.FRIENDS;
    }

    protected LoginClickListener getNewLoginClickListener() {
        return new LoginClickListener();
    }

    protected class LoginClickListener {
        protected LoginManager getLoginManager() {
            return LoginManager.getInstance();
        }
    }
}
