package com.quanorix.firebaselib.event;

/**
 * Game events for Facebook analytics.
 */
public class FacebookEvent {
    private static final String TODO = "TODO: Game events and analytics, AB test, hot update, loader and first run";

    public static void logEvent(String value) {
        throw new UnsupportedOperationException(TODO);
    }

    public static void logPurchase(double value, String currency) {
        throw new UnsupportedOperationException(TODO);
    }

    public static void logCompletedTutorialEvent(String contentData, boolean successful) {
        throw new UnsupportedOperationException(TODO);
    }

    public static void logPurchasedEvent(String productId, int contentNum, String contentType, String contentData, String data, double value) {
        throw new UnsupportedOperationException(TODO);
    }

    public static void logAchievedLevelEvent(String description) {
        throw new UnsupportedOperationException(TODO);
    }

    public static void logJoinGroupEvent(String groupId, String groupName, String description) {
        throw new UnsupportedOperationException(TODO);
    }

    public static void logCreateGroupEvent(String groupId, String groupName, String intro, String description) {
        throw new UnsupportedOperationException(TODO);
    }
}
