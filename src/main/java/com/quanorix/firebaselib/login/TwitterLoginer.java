package com.quanorix.firebaselib.login;

/**
 * Signs in with Twitter and reports the account as a Platform named "Twitter".
 */
public class TwitterLoginer extends BaseLoginer {
}
