// Stand-in for the Facebook SDK's LoginBehavior (com.facebook.login).
package com.facebook.login;

public enum LoginBehavior {
    DEVICE_AUTH
}
