package com.quanorix.firebaselib.login;

/**
 * Signs in with Facebook and reports the account as a Platform named "Facebook".
 */
public class FacebookLoginer extends BaseLoginer {
}
