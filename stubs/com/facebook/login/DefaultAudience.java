// Stand-in for the Facebook SDK's DefaultAudience (com.facebook.login): who sees what the app posts.
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
