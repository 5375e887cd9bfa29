package com.quanorix.firebaselib.login;

/**
 * Signs in with Google and reports the account as a Platform named "Google".
 */
public class GoogleLoginer extends BaseLoginer {
}
