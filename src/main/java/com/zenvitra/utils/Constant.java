/*
 * Holds the app's shared strings: preference keys, broadcast actions, cache file names and server
 * URLs. The URLs are assembled by plain concatenation when the class initializes, starting from
 * MAIN, then a path segment, then one base per API group, then an action name. Most fields are
 * non-final, but reassigning a base later does not change the URLs already built from it, because
 * each value is computed once.
 */
package com.zenvitra.utils;

public class Constant {

    /**
     * Key strings only; changing one means data stored under the old string is no longer found by
     * the new one.
     */
    public static String USERID_PREFERENCES = "userid";
    public static String SOUND_PREFERENCES = "sound";
    public static String SOUND_PREFERENCES_APP = "appsound";
    public static String VIBRATE_PREFERENCES = "vibration";
    public static String VIBRATE_PREFERENCES_APP = "appvibration";
    public static String NOTIFICATION_PREFERENCES_APP = "notificationapp";
    public static String NOTIFICATION_PREFERENCES_NEWS = "notificationnews";
    public static String USERNAME_PREFERENCES = "username";
    public static String CALL_BLOCKING_PREFERENCES_APP = "callBlocking";
    public static String IMAGENAME_PREFERENCES =  "imageName";
    public static String USER_TYPE="user_type";
    public static String DOWNLOADFILE = "downloaddata";
    public static String ACTION_PLAY = "action_play";
    public static String ACTION_PREVIOUS = "action_previous";
    public static String ACTION_STOP = "action_stop";
    public static String ACTION_NEXT = "action_next";
    /**
     * These are compile-time constants, so they can serve as switch case labels; the non-final
     * fields cannot.
     */
    public static final String Menu_Home = "HOME";
    public static final String Menu_Downloads = "DOWNLOAD";
    public static final String Menu_Favourite = "FAVOURITE";
    public static final String Menu_Notification = "NOTIFICATION";
    public static final String Menu_More = "MORE";
    public static final String BROADCAST_ACTION = "send_Update";
    public static final String TEMP_NUMBER = "url";
    public static final String YoutubeURL = "http://img.youtube.com/vi/";
    public static final String SONG_MODEL = "song_model";
    public static final String ACTION_BROADCAST = "com.example.albumsong";
    public static final String ACTION_CANCEL_DOWNLOADING_BROADCAST = "com.example.notification";
    public static final String ACTION_SEND_BROADCAST = "com.example.status";
    /**
     * Same string as ACTION_BROADCAST, so a receiver filtering for either action also receives
     * intents sent with the other.
     */
    public static final String ACTION_SEND_UPDATING_BROADCAST = "com.example.albumsong";
    public static final String ACTION_SEND_DOWNLOADING_BROADCAST = "com.example.downloading";
    public static String ACTION_PLAYER = "player";


    public static String FIREBASE_TOKEN = "token";

    /**
     * File names ending in .json; SINGLE_PLAY_LIST_FILE below has no suffix and ends in an
     * underscore.
     */
    public static String PROFILEFILE = "profilefile.json";

    public static String GETCOUNTRYCODEFILE = "getcountrycodefile.json";

    public static String GETNOTIFICATIONCOUNTERFILE = "getnotificationcounterfile.json";

    public static String GETPLAYLISTFILE = "getplaylistfile.json";

    public static String APPFILE = "appfile.json";

    public static String BANNERFILE = "bannerfile.json";

    public static String POPULARALBUMFILE = "popularalbumfile.json";

    public static String NEWALBUMFILE = "newalbumfile.json";

    public static String ALLALBUMFILE = "allalbumfile.json";

    public static String ALBUMSONGYLISTFILE = "albumsonglistfile.json";

    public static String NEWSFILE = "newsfile.json";

    public static String FAQFILE = "faqfile.json";

    public static String FAVFILE = "favfile.json";

    public static String ABOUTFILE = "aboutfile.json";

    public static String TERMSFILE = "termsfile.json";

    public static String POLICYFILE = "policyfile.json";

    public static String PLAYLISTFILE = "playlistalbumfile.json";

    public static String SINGLE_PLAY_LIST_FILE = "PlayList_";

    public static String ApplicationStatus = "appstatus";

    /**
     * Read from a system property once, when Constant initializes, with the literal as the
     * fallback when the property is absent; setting the property later has no effect. The value
     * must end in a slash, because URLS and the asset paths append segments to it directly.
     */
    private static String MAIN = System.getProperty("zenvitra.server", "https://meditation.example/");
    /**
     * Static initializers run in textual order, so each base must be declared above the fields
     * that use it; a qualified reference to a later field would read null and give a URL starting
     * with "null".
     */
    private static String URLS = MAIN + "rkinsite";


    /**
     * Each base ends in a slash, so the action names below append directly to it.
     */
    public static String SUB_URL_LOGIN_API = URLS + "/Loginapi/";
    public static String SUB_URL_FCM = URLS + "/Fcmapi/";
    public static String SUB_URL_REGI_API = URLS + "/registrationapi/";
    /**
     * Differs from SUB_URL_REGI_API only in the case of its first letter; the two are separate
     * strings.
     */
    public static String SUB_URL_SOCIALLOGIN = URLS + "/Registrationapi/";
    /**
     * Holds the same string as SUB_URL_LOGIN_API.
     */
    public static String SUB_URL_SOCIAL_LOGIN_CHECK = URLS + "/Loginapi/";
    public static String SUB_URL_SENDOTP = URLS + "/Otpapi/";
    public static String SUB_URL_VIEWPROFILE = URLS + "/Profileapi/";
    public static String SUB_URL_GETOCCUPATION = URLS + "/Occupationapi/";
    public static String SUB_URL_MANAGEBANNER_API = URLS + "/Managebannerapi/";
    public static String SUB_URL_POPULARALBUM = URLS + "/Mostpopularalbumapi/";
    public static String SUB_URL_NEWALBUM = URLS + "/Newarrivalsalbumapi/";
    public static String SUB_URL_ALLALBUM = URLS + "/Managealbumapi/";
    public static String SUB_URL_ALBUMSONG = URLS + "/Albumsongsapi/";
    public static String SUB_URL_ABOUTAPP = URLS + "/Managecontentapi/";
    public static String SUB_URL_CHECKSUM = URLS + "/Paymentgatewayapi/";
    public static String SUB_URL_MANAGEFAQ = URLS + "/Managefaqapi/";
    public static String SUB_URL_FEEDBACK_API = URLS + "/Feedbackapi/";
    public static String SUB_URL_GETNOTIFICATION = URLS + "/Notificationapi/";
    public static String SUB_URL_FAVLIST = URLS + "/Favouritelistapi/";
    public static String SUB_URL_GETPLAYLIST = URLS + "/Playlistapi/";
    public static String SUB_URL_GETCOUNTRYCODE = URLS + "/Countrycodeapi/";
    public static String SUB_URL_SEARCH = URLS + "/Managekeywordsapi/";
    /**
     * Private; only the country, state and city URLs at the end of this class use it.
     */
    private static String SUB_URL_COMMON_URL = URLS + "/Commonapi/";


    /**
     * Built from MAIN rather than URLS, so it lies outside the path segment that the API URLs
     * share.
     */
    public static String ALUMN_IMAGE_URL = MAIN+ "assets/uploaded/ManagealbumFile/" ;

    public static String PAYMENT_GETWAY_URL = MAIN + "application/third_party/PaytmKit/" ;

    /**
     * Private base that the four public image folders below extend.
     */
    private static String IMAGE_URL = MAIN + "assets/img/" ;

    public static String SONG_IMAGE_URL = IMAGE_URL + "ManagealbumFileimage/";

    public static String MANAGE_ALBUM = IMAGE_URL + "Managealbum/";

    public static String NEWS = IMAGE_URL + "News/";

    public static String CUSTOMER = IMAGE_URL + "Customer/";

    public static String MANAGE_BANNER = IMAGE_URL +  "Managebanner/";


    public static String VERSIONCHECK = SUB_URL_LOGIN_API + "isNewVersionAvailable";
    /**
     * For example, LOGIN is MAIN, then "rkinsite", then "/Loginapi/", then "login", which gives
     * MAIN followed by "rkinsite/Loginapi/login".
     */
    public static String LOGIN = SUB_URL_LOGIN_API + "login";
    public static String FCM = SUB_URL_FCM + "insertfcm";
    public static String FORGOT_PASSWORD = SUB_URL_LOGIN_API + "forgotpassword";
    public static String CHANGE_PASSWORD = SUB_URL_LOGIN_API + "changepassword";
    public static String REGISTER = SUB_URL_REGI_API + "registration";
    public static String VIEWPROFILE = SUB_URL_VIEWPROFILE + "viewprofile";
    public static String EDITPROFILE = SUB_URL_VIEWPROFILE + "editprofile";
    public static String SOICLALOGIN = SUB_URL_SOCIALLOGIN + "socialaccount";
    public static String LOGINSTATUS = SUB_URL_LOGIN_API + "loginstatus";
    public static String SENDOTP = SUB_URL_SENDOTP + "sendotpsms";
    public static String VERIFYOTP = SUB_URL_SENDOTP + "verifiedotp";
    public static String SOCIAL_UPDATE_PASSOWRD = SUB_URL_SOCIAL_LOGIN_CHECK + "setsocialaccountpassword";
    public static String GET_BANNER = SUB_URL_MANAGEBANNER_API + "getslidebanner";
    public static String GET_POPULAR_ALBUM = SUB_URL_POPULARALBUM + "getmostpopularalbums";
    public static String GET_NEW_ALBUM = SUB_URL_NEWALBUM + "getarrivalsalbums";
    public static String GET_ALL_ALBUM = SUB_URL_ALLALBUM + "getalbums";
    public static String ALBUMSONGLIST = SUB_URL_ALBUMSONG + "getalbumsongs";
    public static String GETSEARCH = SUB_URL_SEARCH + "getkeywords";
    public static String CHECKSUMURL = SUB_URL_CHECKSUM + "getpaymentgatewaydata";
    public static String PGDATA = SUB_URL_CHECKSUM + "addpaymentdata";
    public static String GET_BILLING_DATA = SUB_URL_CHECKSUM + "getbillingaddress";
    /**
     * Point at scripts under PAYMENT_GETWAY_URL rather than at the API bases, so they do not
     * contain the "rkinsite" segment.
     */
    public static String CHECKSUM_GENERATION = PAYMENT_GETWAY_URL + "generateChecksum.php";
    public static String CHECKSUM_VERIFICATION = PAYMENT_GETWAY_URL + "verifyChecksum.php";

    public static String ADD_FEEDBACK = SUB_URL_FEEDBACK_API + "feedback";

    public static String GETFAQ = SUB_URL_MANAGEFAQ + "getfaq";

    public static String GETNOTIFICATION = SUB_URL_GETNOTIFICATION + "getnotificationdata";

    public static String GETNOTIFICATIONCOUNTER = SUB_URL_GETNOTIFICATION + "getnotificationcounter";

    public static String READNOTIFICATION = SUB_URL_GETNOTIFICATION + "readnotification";

    public static String DELETEALLNOTIFICATION = SUB_URL_GETNOTIFICATION + "deletenotification";

    public static String ABOUTAPP = SUB_URL_ABOUTAPP + "getcontent";

    public static String FAVORITELIST = SUB_URL_FAVLIST + "updatefavouritelist";

    public static String GETFAVORITE = SUB_URL_FAVLIST + "getfavouritelistdata";

    public static String GETPLAYLIST = SUB_URL_GETPLAYLIST + "getplaylistdata";

    public static String ADDPLAYLIST = SUB_URL_GETPLAYLIST + "addplaylist";

    public static String ADDPLAYLISTSONG = SUB_URL_GETPLAYLIST + "addplaylistsong";

    public static String VIEWALLPLAYLIST = SUB_URL_GETPLAYLIST + "viewallplaylistdata";

    public static String VIEWSINGLEPLAYLIST = SUB_URL_GETPLAYLIST + "getsingleplaylistdata";

    public static String DELETESONG = SUB_URL_GETPLAYLIST + "deleteplaylistsong";

    public static String DELETEFAVSONG = SUB_URL_FAVLIST + "deletefavouritelistsong";

    public static String DELETEALLPLAYLISTSONG = SUB_URL_GETPLAYLIST + "deleteallplaylistsong";

    public static String DELETEALLFAVSONG = SUB_URL_FAVLIST + "deleteallfavouritelistsong";

    public static String DELETEALLPLAYLIST = SUB_URL_GETPLAYLIST + "deleteplaylist";

    public static String GETOCCUPATION = SUB_URL_GETOCCUPATION + "getOccupation";

    public static String ADDOCCUPATION = SUB_URL_GETOCCUPATION + "addOccupation";

    public static String COUNTRYCODE = SUB_URL_GETCOUNTRYCODE + "getcountrycode";

    /**
     * Built from the private SUB_URL_COMMON_URL, so callers outside this class cannot reach that
     * base itself.
     */
    public static String GET_COUNTRY_LIST = SUB_URL_COMMON_URL + "getcountry";

    public static String GET_STATE_LIST = SUB_URL_COMMON_URL + "getstate";

    public static String GET_CITY_LIST = SUB_URL_COMMON_URL + "getcity";

    /**
     * Asset paths, package-private, so only com.zenvitra.utils can read them.
     */
    static String FONT_Normal = "fonts/segoeui_0.ttf";
    static String FONT_BOLD = "fonts/segoeuib_0.ttf";
}
