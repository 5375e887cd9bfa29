/*
 * Covers login, role and task tracking, payment, events, sensors, location, push, ads, sharing,
 * the photo album, the float view, customer service, FAQ and tickets. Most methods return void.
 * getPhoneMessages, getPhoneNotchInfo, getConfigKeys and checkPermissionGranted return strings,
 * and checkCanLogout returns a boolean. Many names are overloaded, so a change to one signature
 * must be matched in UnityCallImpl and by the scripts that call it.
 */
package com.braletor.unityCall;

/**
 * What the game's scripts call on the Android side; UnityCallImpl implements it.
 */
public interface IUnityCall {
    /**
     * Takes no argument, like every other set-listener method here.
     */
    void setLoaderListener();

    void setLoginListener();

    void showLogin();

    /**
     * Overload of showLogin that takes an int login type.
     */
    void showLogin(int loginType);

    /**
     * Takes the same int login type as showLogin(int).
     */
    void bindLoginType(int loginType);

    void showPermissions();

    /**
     * TrackSDK's method of this name builds a JSON object of device facts.
     */
    String getPhoneMessages();

    void logout();

    boolean checkCanLogout();

    /**
     * TrackSDK's method of this name yields {"has_notch","notch_height"}.
     */
    String getPhoneNotchInfo();

    /**
     * stepStart and stepEnd share the same account id, role code and level signature.
     */
    void stepStart(int accountId, String roleCode, int roleLevel);

    void stepEnd(int accountId, String roleCode, int roleLevel);

    void accountAuthToGameTime();

    /**
     * roleLogin and roleRegister take the same twelve parameters, in the same order.
     */
    void roleLogin(int accountId, String roleCode, String roleName, int roleLevel, int roleVipLevel,
            int zoneId, int strength, int currency, int classId, int ladder, String className, int roleType);

    void roleRegister(int accountId, String roleCode, String roleName, int roleLevel, int roleVipLevel,
            int zoneId, int strength, int currency, int classId, int ladder, String className, int roleType);

    void taskStart(int taskId, String taskName, int taskGroup, int taskClass, int taskLevel);

    /**
     * taskProcessing adds a step to taskStart's five parameters; taskFinish matches taskStart.
     */
    void taskProcessing(int taskId, String taskName, int taskGroup, int taskClass, int taskLevel, int step);

    void taskFinish(int taskId, String taskName, int taskGroup, int taskClass, int taskLevel);

    /**
     * The account fields here are those LoginListener.loginSuccess reports, minus mode and channel
     * data, plus a server id.
     */
    void initPay(int serverId, String accessToken, int accountType, String accountName, String openId);

    void setPayListener();

    /**
     * Twelve parameters, ending in paymentType.
     */
    void launchPay(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
            String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName,
            int roleLevel, int vipLevel, String paymentType);

    /**
     * Adds roleCreateTime before roleLevel and goodsName at the end, for fourteen in all.
     */
    void launchPay(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
            String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName,
            int roleCreateTime, int roleLevel, int vipLevel, String paymentType, String goodsName);

    /**
     * Same as the fourteen-parameter form without paymentType, for thirteen in all.
     */
    void launchPay(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
            String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName,
            int roleCreateTime, int roleLevel, int vipLevel, String goodsName);

    /**
     * payRequest, payFail and payCancel share one signature. paySuccess has amount where the other
     * three have userLevel.
     */
    void payRequest(int accountId, String serverId, int gamePlatformId, int pCurrency, int pDollar,
            String sdkAccount, int userLevel, String gameUid, String gameAccount, String productId,
            int isSubscription);

    void paySuccess(int accountId, String serverId, int gamePlatformId, int pCurrency, int pDollar,
            String sdkAccount, int amount, String gameUid, String gameAccount, String productId,
            int isSubscription);

    void payFail(int accountId, String serverId, int gamePlatformId, int pCurrency, int pDollar,
            String sdkAccount, int userLevel, String gameUid, String gameAccount, String productId,
            int isSubscription);

    void payCancel(int accountId, String serverId, int gamePlatformId, int pCurrency, int pDollar,
            String sdkAccount, int userLevel, String gameUid, String gameAccount, String productId,
            int isSubscription);

    /**
     * Three currencies (gold coins, points and diamonds), each given as change, reason and amount
     * after. The points reason is an int, while the other two reasons are strings.
     */
    void alterCurrency(int accountId, String serverId, String gameUid, int goldCointsChanged,
            String goldCointsChangedReason, int goldCoinsAfterChanged, int pointsChanged,
            int pointsChangedReason, int pointsAfterChanged, int diamondChanged, String diamondChangedReason,
            int diamondAfterChanged, String actionName);

    void postCrashLog(String log);

    void postErrorLog(String log);

    void operateFinal(int operateId, String operateUrl);

    /**
     * With or without an int code; TrackSDK.goToWeb takes a url and an int state.
     */
    void goToWeb(String webUrl, int webCode);

    void goToWeb(String webUrl);

    /**
     * customizeEvent and adCustomizeEvent each come with and without a data string.
     */
    void customizeEvent(int eventID);

    void customizeEvent(int eventID, String data);

    void adCustomizeEvent(int eventID);

    void adCustomizeEvent(int eventID, String data);

    void gotoMarket();

    void setSensorListener();

    void startGravitySensor();

    void startGyroscopeSensor();

    /**
     * The duration is a long in milliseconds.
     */
    void startVibrate(long milliseconds);

    /**
     * amount arrives as a String, while dollar is an int.
     */
    void showPay(String productId, String goodsUid, String amount, int dollar, String currency, int accountId,
            String serverId, String serverName, int isSubscription, int random, int zoneId, String giftId);

    void restartApp();

    void initMap();

    /**
     * Twelve location settings: four ints, seven booleans and an HTTP timeout.
     */
    void startLocation(int locationType, boolean isInBackground, int locationmode, int locationProtocol,
            boolean isOnceLocation, boolean isOnceLocationLatest, boolean isMockEnable, int geoLanguage,
            boolean isCacheEnable, boolean isLocationCacheEnable, boolean lstnerLocationCacheEnable,
            int httpTimeOut);

    void stopLocation();

    void initPush();

    void setPushListener();

    void initAd();

    void fetchAd(String adType);

    void showAd(String adType);

    void closeAd(String adType);

    /**
     * TrackSdkConfig.getConfigKeys returns the config properties plus distributor_id and
     * channel_id.
     */
    String getConfigKeys();

    void setOnShareListener();

    void googleShare(String shareContent, String url, String callbackData);

    /**
     * facebookShare takes either content with an image url, or the image url alone.
     */
    void facebookShare(String shareContent, String imgUrl);

    void facebookShare(String imgUrl);

    void twitterShare(String shareContent, String type, String url);

    void getFriendList();

    void logAchievedLevelEvent(String data);

    void logJoinGroupEvent(String contentID, String contentType, String guid);

    void logCompletedTutorialEvent(String contentID, boolean successful);

    void logCreateGroupEvent(String guid, String accountType, String accountMemb, String contentType);

    /**
     * price is the only double in the interface.
     */
    void logPurchasedEvent(String pid, int amount, String contentType, String currency, String accountId,
            double price);

    void setThirdLoginListener();

    void setCreateOrderListener();

    void setObtainSignListener();

    void customizeEventToALiYun(int roleCreateTime, String serverId);

    void loginThirdAccount(String data);

    /**
     * launchPurchase mirrors launchPay's fourteen-parameter form.
     */
    void launchPurchase(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
            String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName,
            int roleCreateTime, int roleLevel, int vipLevel, String paymentType, String goodsName);

    /**
     * A third form takes only an order id.
     */
    void launchPurchase(String orderId);

    /**
     * Mirrors launchPay's thirteen-parameter form.
     */
    void launchPurchase(String iapId, String cpOrderId, String extraParams, int realCurrencyAmount,
            String realCurrencyType, int serverId, String roleId, String cpOpenId, String roleName,
            int roleCreateTime, int roleLevel, int vipLevel, String goodsName);

    void obtainSign(String resId, String resData);

    /**
     * queryOrder, commonPayVerify and renewPostCommonPayVerify each take a single data string.
     */
    void queryOrder(String data);

    void commonPayVerify(String data);

    void renewPostCommonPayVerify(String data);

    void getCaptureCompleted(String capturePath);

    void setPhotoAlbumListener();

    void jumpPhotoAlbum();

    /**
     * Overloads: crop size, or circle with radius, each optionally extended with output width,
     * height, compressRate and alpha.
     */
    void jumpPhotoAlbum(int cropWidth, int cropHeight);

    void jumpPhotoAlbum(boolean isCircle, int radius);

    void jumpPhotoAlbum(int cropWidth, int cropHeight, int width, int height, int compressRate, int alpha);

    void jumpPhotoAlbum(boolean isCircle, int radius, int width, int height, int compressRate, int alpha);

    /**
     * One int share type followed by seven strings.
     */
    void share(int shareType, String title, String text, String imgUrl, String url, String musicUrl,
            String location, String callbackInfo);

    void setFloatViewLocation(int location);

    /**
     * Takes the same position as the one-argument form, plus x and y offsets.
     */
    void setFloatViewLocation(int location, int x, int y);

    /**
     * TrackSDK.initAliyunParameter joins these three values into one target.
     */
    void initAliyunParameter(String endPoint, String projectName, String projectLogStore);

    /**
     * TrackSDK.sendAliyun logs these same five strings.
     */
    void sendAliyun(String accountId, String serverId, String roleName, String level, String extInfo);

    void getHotUpdateConfig(int accountId);

    void goToWebDialog(String adUrl, int accountId);

    void showFloatView();

    void hiddenFloatView();

    void startUserCenter();

    void setLogFileEnable(boolean enable, int day);

    /**
     * content_id and viewTime are longs, and latitude is a String while longitude is a long.
     */
    void o7AddEvent(String page, String block, String position, String content_type, long content_id,
            long viewTime, String latitude, long longitude, String im_id, boolean isSensitive);

    /**
     * Here every one of those values is a string.
     */
    void o7AddEventPoint(String page, String block, String position, String content_type, String content_id,
            String viewTime, String latitude, String longitude, String im_id, boolean isSensitive);

    void getABTestVersion();

    void requestPermission(String permission);

    /**
     * Returns a String, unlike CheckPermissionUtils.checkPermissionGranted, which returns a
     * boolean.
     */
    String checkPermissionGranted(String permission);

    void setConfig(String roleId, String roleName, int serverId);

    void openCustomService();

    void addCustomServiceListener();

    void addPushMessageListener();

    void getFaqTypeList();

    /**
     * Both FAQ searches are paged by page and pageCount.
     */
    void faqSearchById(int typeId, int page, int pageCount);

    void faqSearchByContent(String content, int page, int pageCount);

    void faqEvaluate(int id, String type);

    void openAlbum();

    void deleteAlbumWithFile(String url);

    void createTicket(int ticketType, String title, String contactType, String content);

    /**
     * Ticket list and message list are paged the same way as the FAQ searches.
     */
    void getTicketList(int page, int pageCount);

    void getTicketMsgList(int ticketId, int page, int pageCount);

    void ticketReply(int ticketId, String msg);

    /**
     * Takes the language as a single string.
     */
    void setLanguage(String language);
}
