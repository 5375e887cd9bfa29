package com.quanorix.firebaselib.login;

/**
 * Signs in with Line and reports the account as a Platform named "Line".
 */
public class LineLoginer extends BaseLoginer {
}
