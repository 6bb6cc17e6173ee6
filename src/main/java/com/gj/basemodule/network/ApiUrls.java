/*
 * Holds the app's server endpoints as static string fields, plus two helpers that build a full URL
 * by putting one of two base addresses from Consts in front of a path. serverUrl uses the main
 * server base and statUrl uses the statistics base. In the shown code, UserReporter pairs statUrl
 * with dataIndex and reportUserInfo, and CookieInterceptor matches request paths against
 * getMobileRegisterVCode2. The only state is the fields themselves. The non-final ones are public
 * mutable globals, so any class can repoint an endpoint at run time and every later reader sees
 * the change.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.common.Consts;

/**
 * 业务API集合
 */
public class ApiUrls {

    /**
     * Builds the URL by plain string concatenation, with no separator and no encoding. For
     * /user/login the result is the base followed directly by /user/login. A path without a
     * leading slash, such as dataIndex, is joined with no slash unless the base ends in one. A
     * null url appends the text null.
     */
    public static String serverUrl(String url) {
        return Consts.BASE_URL_SERVER + url;
    }

    /**
     * Works like serverUrl but uses the statistics base. UserReporter sends both stat and
     * performance records to statUrl(dataIndex) and user info uploads to statUrl(reportUserInfo).
     */
    public static String statUrl(String url) {
        return Consts.BASE_STAT_URL_SERVER + url;
    }

    /**
     * Final String fields like this one are compile-time constants, which Java copies into every
     * class that references them; after changing one, recompile those classes. Non-final fields
     * are read at run time and can be reassigned.
     */
    public static final String effectIndex = "/effect/index";
    public static final String effectSenseTime = "/effect/senseTime";
    public static final String user_search = "/mf/user/search";
    /**
     * Not final, so this and every other non-final field here is a public mutable global: a
     * reassignment anywhere is seen by every later reader of the field.
     */
    public static String checkMobileVCode = "/user/checkMobileVCode";
    /**
     * Holds the text -100, and the next field holds the text 0; unlike the fields around them,
     * neither starts with a slash or names a route.
     */
    public static final String minus100Code = "-100";
    public static final String zeroCode = "0";
    public static String updateInfo = "/user/updateInfo";
    public static final String getUserExtraInfo = "/user/getUserExtraInfo";
    /**
     * Starts without a slash, unlike the paths around it. UserReporter joins it to the statistics
     * base with statUrl for both stat and pfm reports, so the final URL depends on how that base
     * ends.
     */
    public static final String dataIndex = "data/index";
    /**
     * Also has no leading slash; uploadUserInfoReport in UserReporter joins it to the statistics
     * base with statUrl.
     */
    public static final String reportUserInfo = "user/reportUserInfo";
    public static final String userAngelList = "/mf/user/angelList";
    public static final String userShowAngel = "/mf/user/showAngel";
    public static final String userIntimacyList = "/mf/user/intimacyList";
    public static final String userShowIntimacy = "/mf/user/showIntimacy";
    public static final String showRecord = "/recharge/showRecord";
    public static String sendLockSms = "/user/sendLockSms";
    public static String lockAccount = "/user/lockAccount";
    public static final String callGetUserInfo = "/mf/call/getUserInfo";
    //上传定位
    public static final String userMyLocation = "/mf/user/myLocation";
    public static final String chatRoomCheckBanStatus = "/mf/chatRoom/checkBanStatus";
    public static String indexAnTianReport = "/mf/index/anTianReport";
    public static String getAttentionRecMods = "/room/getAttentionRecMods";
    //房间送礼物接口
    public static String chatRoomSendGift = "/mf/chatRoom/sendGift";
    //房间mic下麦
    public static String chatRoomLeaveMicSeat = "/mf/chatRoom/leaveMicSeat";
    //发送动画
    public static final String chatRoomSendAnimation = "/mf/chatRoom/sendAnimation";
    //更新麦上人状态
    public static String chatRoomChangeMicStatus = "/mf/chatRoom/changeMicStatus";
    /**
     * The IM routes, here and in imGetMyBlackList and imGetMessageUserInfo, start with the
     * capitalised segment /IM, which is sent exactly as written.
     */
    public static String imSendPrivateMsg = "/IM/SendPrivateMsg";
    public static String userUploadAuthPic = "/mf/user/uploadAuthPic";
    //gallery
    public static String galleryUpload = "/gallery/upload";
    public static String galleryDeletePic = "/gallery/deletePic";
    public static String qqLogin = "/user/QQLogin";
    public static String login = "/user/login";
    public static String weiboLogin = "/user/weiboLogin";
    public static String jiguangMobileLogin = "/user/jiguangMobileLogin";
    /**
     * Besides naming a route, this value is the substring CookieInterceptor looks for in each
     * request path. Editing it changes which requests lose their Cookie header, and because the
     * field is not final, a reassignment at run time affects the next request the interceptor
     * sees.
     */
    public static String getMobileRegisterVCode2 = "/user/getMobileRegisterVCode2";
    public static String vcodeGetCode = "/vcode/getCode";
    public static String businessGetCommonHobbiesAvatar = "/mf/business/getCommonHobbiesAvatar";
    public static String businessCommonHobbiesList = "/mf/business/commonHobbiesList";
    public static String mobileBind = "/user/mobileBind";
    public static String getMobileBindVCode = "/user/getMobileBindVCode";
    public static String familyConfig = "/mf/family/config";
    public static final String familyCanApply = "/mf/family/canApply";
    public static String attentionMulti = "/user/attentionMulti";
    public static String rechargeCheck = "/mf/recharge/check";
    public static String nearbyMatchCandidate = "/mf/nearbyMatch/candidate";
    public static String greetAutoGreetContent = "/mf/greet/getAutoGreetContent";
    public static String imGetMyBlackList = "/IM/getMyBlackList";
    public static final String familyApply = "/mf/family/apply";
    //设置不允许私聊某个人
    public static final String addBlack = "/user/addBlack";
    public static String loveStoryDetail = "/mf/loveStory/detail";
    public static String indexGetLastGift = "/mf/index/getLastGift";
    public static String matchLove = "/mf/match/love";
    public static String matchMyLove = "/mf/match/myLove";
    public static String imGetMessageUserInfo = "/IM/getMessageUserInfo";
    public static String matchMultiLove = "/mf/match/multiLove";
    public static final String familyInfo = "/mf/family/info";
    public static String matchList = "/mf/match/list";
    public static String loveStoryList = "/mf/loveStory/list";
    public static String loveStoryLike = "/mf/loveStory/like";
    public static String loveStoryDelete = "/mf/loveStory/delete";
    public static String loveStorySave = "/mf/loveStory/save";
    public static String chatRoomStartVoiceRoom = "/mf/chatRoom/startVoiceRoom";
    //关闭语音直播间
    public static String chatRoomCloseVoiceRoom = "/mf/chatRoom/closeVoiceRoom";
    public static String chatRoomGiftList = "/mf/chatRoom/giftList";
    //获取音频内容
    public static final String userGetAudioTemplate = "/mf/user/getAudioTemplate";
    /**
     * userGetMyInfo2 on the next line holds the same path as this field but is a separate
     * non-final field, so reassigning one leaves the other unchanged.
     */
    public static String userGetMyInfo = "/mf/user/getMyInfo";
    public static String userGetMyInfo2 = "/mf/user/getMyInfo";
    //保存音频
    public static final String userSaveAudio = "/mf/user/saveAudio";
    public static String modifyPassword = "/user/modifyPassword";
    public static String userStatistics = "/mf/user/statistics";
    public static String userUpdateInfo = "/mf/user/updateInfo";
    public static String indexGetConfig = "/mf/index/getConfig";
    public static String userExtraInfo = "/mf/user/extraInfo";
    public static String userGetUnreadMsgNum = "/mf/user/getUnreadMsgNum";
    public static String logout = "/user/logout";
    public static String galleryGetByUid = "/gallery/getGalleryByUid";
    public static String galleryResortPic = "/gallery/resortPic";
    public static final String indexSenseTime = "/index/senseTime";
    public static String visitorGetUserExtraInfo = "/mf/visitor/getUserExtraInfo";
    public static String recordMobile = "/user/recordMobile";
    public static String userGetInfoColumn = "/mf/user/getInfoColumn";
    public static String userGetChatInfo = "/mf/user/getChatInfo";
    public static String chatRoomStartPush = "/mf/chatRoom/startPush";
    public static String businessGiftList = "/mf/business/giftList";
    public static String mobileRegister = "/user/mobileRegister";
    public static String sendLoginSms = "/user/sendLoginSms";
    public static String visitorGetUserInfo = "/mf/visitor/getUserInfo";
    public static String getUserInfo = "/user/getUserInfo";
    /**
     * Uses a capital /User segment, while user routes such as login use /user. The text is sent
     * unchanged, so keep the case as given.
     */
    public static final String getMyInfoByColumn = "/User/GetMyInfoByColumn";
    public static final String chatRoomForbiddenWords = "/mf/chatRoom/forbiddenWords";
    public static String smsLogin = "/user/smsLogin";
    public static String WxLogin = "/user/WxLogin";
    public static final String getMobileModifyVCode2 = "/user/getMobileModifyVCode2";
    public static String alipayUserAuthConf = "/user/alipayUserAuthConf";
    /**
     * The six recharge payment routes split by prefix: the Social ones are under /recharge, and
     * the Mf and Vip ones are under /mf/recharge. Use the field instead of rebuilding the path.
     */
    public static String rechargeAlipayAppSocial = "/recharge/alipayAppSocial";
    public static String rechargeWxpaySocial = "/recharge/wxpaySocial";
    public static String rechargeWxpayMf = "/mf/recharge/wxpayMf";
    public static String rechargeAlipayAppMf = "/mf/recharge/alipayAppMf";
    public static String rechargeWxpayVip = "/mf/recharge/wxpayVip";
    public static String rechargeAlipayVip = "/mf/recharge/alipayVip";
    public static String chatRoomRank = "/mf/chatRoom/rank";
    public static String userGetRelation = "/mf/user/getRelation";
    public static String lowkeyEnterSwitch = "/user/lowkeyEnterSwitch";
    public static final String chatRoomSendMsg = "/mf/chatRoom/sendMsg";
    public static String chatRoomSendRedPackage = "/mf/chatRoom/sendRedPackage";
    //抢红包
    public static String chatRoomOpenRedPackage = "/mf/chatRoom/openRedPackage";
    public static String chatRoomMuteMicSeat = "/mf/chatRoom/muteMicSeat";
    public static String chatRoomEnterMicSeat = "/mf/chatRoom/enterMicSeat";
    public static String chatRoomKickMicSeat = "/mf/chatRoom/kickMicSeat";
    public static String videoMatchMatch = "/mf/videoMatch/match";
    public static String videoMatchCheck = "/mf/videoMatch/checkMatch";
    public static final String businessHotEmo = "/mf/business/hotEmo";
    public static final String businessEmoSearch = "/mf/business/emoSearch";
    public static String userAddRemark = "/mf/user/addRemark";
    public static String businessActivity = "/mf/business/activity";
    /**
     * Every social route from here through socialDeleteFullTag is final. Some segments are all
     * lowercase (taginfo, authinfo, edittag, editinfo) and others are camel case; each is sent as
     * written.
     */
    public static final String socialTagInfo = "/social/taginfo";
    /**
     * 获取认证信息
     */
    public static final String socialAuthInfo = "/social/authinfo";
    public static final String socialGetConfig = "/social/getConfig";
    public static final String socialEditInterest = "/social/editInterest";
    public static final String socialEditTag = "/social/edittag";
    public static final String socialEditInfo = "/social/editinfo";
    public static final String socialAuth = "/social/auth";
    public static final String socialDeleteFullTag = "/social/deleteFullTag";

    public static String businessGreet = "/mf/business/greet";
    public static String businessGreetRecommend = "/mf/business/greetRecommend";
    public static String businessAutoGreetAuth = "/mf/business/autoGreetAuth";
    public static final String checkLoginMobileVCode = "/user/checkLoginMobileVCode";
    public static final String socialCanChat = "/social/canChat";
    /**
     * The segment starts with a capital G, unlike roomGetUserInfo and the other /room routes, and
     * is sent with that case.
     */
    public static String roomGetSendedFansGiftInfo = "/room/GetSendedFansGiftInfo";
    public static final String chatRoomList = "/mf/chatRoom/list";
    public static final String videoList = "/videoRecord/videoList";

    /**
     * Lowercase getRooms here, while verifyGetUsersByLocation uses a capital G under the same
     * /verify segment.
     */
    public static String verifyGetRooms = "/verify/getRooms";
    public static String fansDealMedal = "/fans/dealMedal";

    public static String fansList = "/fans/list";
    public static String businessConfig = "/mf/business/config";
    public static final String indexGetActivities = "/mf/index/getActivities";
    public static String businessList = "/mf/business/list";
    public static String focusActivity = "/index/focusActivity";
    public static String appGetMedalsConfig = "/app/getMedalsConfig";
    /**
     * appUserReport and appShareReport use /App with a capital, while the other app routes use
     * /app; both spellings are passed through as written.
     */
    public static String appUserReport = "/App/userReport";
    public static String userRegister = "/mf/user/register";
    public static String userGalleryList = "/mf/user/galleryList";
    public static String appShareReport = "/App/shareReport";
    public static String appGetLevelConfig = "/app/getLevelConfig";
    public static String appGetConfig = "/app/getConfig";
    public static String appVisitor = "/app/visitor";
    public static String businessSendGift = "/mf/business/sendGift";
    public static String businessNextPageUser = "/mf/business/nextPageUser";
    public static String appReportDeviceId = "/app/reportDeviceId";
    public static String businessReceiveRedPacket = "/mf/business/receiveRedPacket";
    public static String businessHeartRecommend = "/mf/business/heartRecommend";
    public static String attention = "/user/attention";
    /**
     * The platform segment is part of the constant, so serverUrl(appGetLatestVersion) needs no
     * extra argument. The whole path text, including its spelling, is sent unchanged.
     */
    public static String appGetLatestVersion = "/app/getLastestVersion/platform/android";
    public static String appFeedback = "/app/feedback";
    public static final String chatRoomMembers = "/mf/chatRoom/members";
    public static String visitorBusinessList = "/mf/visitor/businessList";
    public static String appReportJPushId = "/app/reportJPushRegisterationId";
    public static String alipayUserAuth = "/user/alipayUserAuth";
    public static String greetList = "/mf/greet/list";
    public static String greetGetSettings = "/mf/greet/getSettings";
    public static final String momentList = "/mf/moment/list";
    public static final String momentSaveVideo = "/mf/moment/saveVideo";
    public static final String momentVideoSign = "/mf/moment/videoSign";
    public static final String appReportVideoSign = "/app/reportVideoSign";
    public static String datingList = "/mf/dating/list";
    public static String datingGallery = "/mf/dating/gallery";
    public static String datingInfo = "/mf/dating/info";
    public static final String datingSaveVideo = "/mf/dating/saveVideo";
    public static final String datingVideoSign = "/mf/dating/videoSign";
    public static String datingGetConfig = "/mf/dating/getConfig";
    public static String datingSwitch = "/mf/dating/switch";
    public static String familyEditVoiceNotice = "/mf/family/editVoiceNotice";
    public static String roomGetUserInfo = "/room/getUserInfo";
    public static String roomGetRecommend = "/room/getRecommend";
    public static String roomGetRoomsByTag = "/room/getRoomsByTag";
    public static String roomGetRooms = "/room/getRooms";
    public static String roomGetRoomsByLocation = "/room/getRoomsByLocation";
    /**
     * Has the same last segment as rechargeGetList but sits under /mf/recharge, so the two are
     * separate routes.
     */
    public static final String mfRechargeGetList = "/mf/recharge/getList";
    public static String familyUpgrade = "/mf/family/upgrade";
    //设置粉丝勋章
    public static String fansSetMedal = "/fans/setMedal";
    public static String userReportHistory = "/userReport/history";
    public static String userReportDetail = "/userReport/detail";

    public static String momentReport = "/mf/moment/report";
    public static String momentReplyReportList = "/mf/momentReply/report";
    public static final String momentDelete = "/mf/moment/delete";
    public static final String momentReplyDelete = "/mf/momentReply/delete";
    public static final String momentMoments = "/mf/moment/moments";
    public static final String momentReplySave = "/mf/momentReply/save";
    public static String momentSave = "/mf/moment/save";
    public static final String momentReplyList = "/mf/momentReply/list";
    public static final String momentReplyReplyList = "/mf/momentReply/replylist";
    public static final String momentLike = "/mf/moment/like";
    public static final String momentView = "/mf/moment/view";

    public static String appInit = "/app/init";
    public static final String chatRoomInfo = "/mf/chatRoom/info";
    public static String rankGiftRank = "/mf/rank/giftRank";
    public static String getCallLogs = "/call/getCallLogs";
    /**
     * Every family route from here through familyGuestExit is final and inlined at compile time.
     * The one exception is saveBaseInfo, a non-final /mf/user route.
     */
    public static final String familyUpdateRole = "/mf/family/updateRole";
    public static final String familyChangeOwner = "/mf/family/changeOwner";
    public static final String familyInvite = "/mf/family/invite";
    public static final String familyInviteList = "/mf/family/inviteList";
    public static final String familyAcceptInvite = "/mf/family/acceptInvite";
    public static final String familyApplyList = "/mf/family/applyList";
    public static final String familyProcApply = "/mf/family/procApply";

    public static final String familyKickMember = "/mf/family/kickMember";
    public static final String familyCanCreate = "/mf/family/canCreate";
    public static final String familySave = "/mf/family/save";
    public static String saveBaseInfo = "/mf/user/saveBaseInfo";
    public static final String familyGuestExit = "/mf/family/guestExit";

    /**
     * The fields from here through familySearch are all final, so callers compile their values in.
     */
    public static final String chatRoomSendShareMsg = "/mf/chatRoom/sendShareMsg";
    public static final String remBlack = "/user/remBlack";
    public static final String userGetReceivedGifts = "/mf/user/getReceivedGifts";
    public static final String visitorGetReceivedGifts = "/mf/visitor/getReceivedGifts";
    public static final String videoRemove = "/videoRecord/remove";
    public static final String watchHistory = "/user/watchHistory";
    public static final String clearWatch = "/user/clearWatch";
    public static final String familyDelete = "/mf/family/delete";
    public static final String greetAdd = "/mf/greet/add";
    public static final String momentPrompt = "/mf/moment/prompt";
    public static final String userOtherGetInfo = "/mf/user/otherGetInfo";
    public static final String messageReadMsg = "/mf/message/readMsg";
    public static final String messageGetIntimacy = "/mf/message/getIntimacy";
    public static final String userSetConfig = "/mf/user/setConfig";
    public static final String userNicknameList = "/mf/user/nicknameList";
    public static final String socialGetUsersByLocation = "/social/getUsersByLocation";
    /**
     * Uses a capital G under /verify, while verifyGetRooms uses lowercase; keep each exactly as
     * given.
     */
    public static final String verifyGetUsersByLocation = "/verify/GetUsersByLocation";
    public static final String chatRoomJoinOrQuit = "/mf/chatRoom/joinOrQuit";
    public static final String chatRoomCheck = "/mf/chatRoom/check";
    public static final String rechargeGetList = "/recharge/getList";
    public static final String familySign = "/mf/family/sign";
    public static final String familyRank = "/mf/family/rank";
    public static final String rechargeCreateOrder = "/recharge/createOrder";
    public static final String familyMembers = "/mf/family/members";
    public static final String socialRoomGetRooms = "/socialRoom/getRooms";
    public static final String familySearch = "/mf/family/search";
    /**
     * Every field from here to the end of the class is non-final. These routes can be reassigned
     * at run time and are not inlined into callers.
     */
    public static String userQueryStatus = "/mf/user/queryStatus";
    public static String userEditInfo = "/mf/user/editInfo";
    public static String loveStorySearchLover = "/mf/loveStory/searchLover";
    public static String rewardGetRewards = "/mf/reward/getRewards";
    public static String rewardGoRewards = "/mf/reward/goRewards";
    public static String vcodeVerifyCode = "/vcode/verifyCode";
    public static String userPosition = "/user/position";
    public static String fansRemind = "/fans/remind";
    public static String fansMedalBg = "/fans/fansMedalBg";
    public static String callGetRequestCall = "/mf/call/getRequestCall";
    public static String removeAttention = "/user/removeAttention";
    public static String datingRecommendList = "/mf/dating/recommendList";
    public static String userLikeList = "/mf/user/likeList";
    public static String visitorDatingList = "/mf/visitor/datingList";
    public static String greetDel = "/mf/greet/del";
    public static String greetDelBatchGreet = "/mf/greet/delBatchGreet";
    public static String visitorDatingGallery = "/mf/visitor/datingGallery";
    public static String greetUpdateAudioRemark = "/mf/greet/updateAudioRemark";
    /**
     * Uses the capital /User segment, like getMyInfoByColumn, rather than the /user used by other
     * bind and login routes such as mobileBind.
     */
    public static String wxBind = "/User/wxBind";
    public static String chatRoomMicPos = "/mf/chatRoom/micPos";

}
