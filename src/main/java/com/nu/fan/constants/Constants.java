/*
 * Central table of the app's server endpoint URLs and timestamp patterns, grouped by feature. Most
 * URLs embed the IMEI and UID from NUFanClubApplication as query parameters. Those ending in "="
 * expect the caller to append one value, such as a paging cursor, post id or search term. The
 * strings are built when Constants is initialized, so they keep the IMEI and UID present at that
 * moment, and later assignments to those fields do not update them.
 */
package com.nu.fan.constants;

import com.nu.fan.NUFanClubApplication;

public class Constants {
	/**
	 * Not final, so any code can reassign it at runtime.
	 */
	public static boolean isDebug = true;

	public static final String SIGNUP_DATA = "data";
	/**
	 * The three auth URLs carry the IMEI but no uid parameter.
	 */
	public static final String SIGNUP_POST_URL = "http://alumni-portal.example/api/auth/hybridauth/verify.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI;
	public static final String LOGIN_POST_URL = "http://alumni-portal.example/api/auth/hybridauth/login.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI;
	public static final String PERFORMA_POST_URL = "http://alumni-portal.example/api/auth/hybridauth/savePerforma.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI;
	/**
	 * The target link is appended after url=; it must be URL-encoded if it contains & or ?, or it
	 * would split into separate query parameters.
	 */
	public static final String URL_POST = "http://api.embed.ly/1/oembed?key=YOUR_EMBEDLY_KEY&url=";
    /**
     * Has no query string, unlike the other endpoints here.
     */
    public static final String IMAGE_S3_URL="http://alumni-portal.example/api/s3upstream.php";
	//Feed Module
	public static final String MOBILE_FORMAT_TIMESTAMP_FEED = "EEE, MMM d, ''yy";
	/**
	 * In the mobile pattern above, ''yy yields an apostrophe before a two-digit year. Here the
	 * quoted 'T' and 'Z' are matched as literal characters, so no zone offset is read and the
	 * formatter's own time zone applies.
	 */
	public static final String WEB_FORMAT_TIMESTAMP_FEED = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	/**
	 * The paging cursor is appended after after=.
	 */
	public static final String FEED_URL_STATIC = "http://alumni-portal.example/api/getPosts.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID+"&after=";
	/**
	 * The post id is appended after id=; this URL carries only uid, with no api_key or imei.
	 */
	public static final String DELETE_FEED_POST = "http://alumni-portal.example/api/deletePost.php?uid="+NUFanClubApplication.UID+"&id=";
	/**
	 * The post id is appended after postId=.
	 */
	public static final String COMMENT_URL_STATIC = "http://alumni-portal.example/api/getSinglePostComments.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID+"&postId=";
	/**
	 * Ends with the uid value, so any further parameter needs its own & separator.
	 */
	public static final String LIKE_URL_STATIC = "http://alumni-portal.example/api/updlikes.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;

	//Members Module
	public static final String MEMBERS_URL_STATIC = "http://alumni-portal.example/api/getUsers.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID+"&after=";
	/**
	 * A complete URL with no trailing parameter to fill in.
	 */
	public static final String ALL_MEMBERS = "http://alumni-portal.example/api/getAllUsers.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;
	/**
	 * The search term is appended after term= and should be URL-encoded so spaces or & don't break
	 * the query; no uid is sent.
	 */
	public static final String SELECT_MEMBERS = "http://alumni-portal.example/api/searchUsers.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&term=";
	/**
	 * The target user's id is appended after subjectId=; MEMBERS_DISCONNECT below has the same
	 * shape.
	 */
	public static final String MEMBERS_CONNECT = "http://alumni-portal.example/api/connectToUser.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID+"&subjectId=";
	public static final String MEMBERS_DISCONNECT = "http://alumni-portal.example/api/disconnectFromUser.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID+"&subjectId=";

	//Jobs Wire Module
	public static final String JOBS_URL_STATIC = "http://alumni-portal.example/api/getjobs.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;
	/**
	 * Uses a fixed imei value instead of NUFanClubApplication.IMEI and sends no uid, so it does
	 * not vary with the logged-in user.
	 */
	public final static String WIRE_URL_STATIC = "http://alumni-portal.example/api/loadWirePosts.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei=000000000000000";
	/**
	 * Has no zone and no literal T; date and time are separated by a space.
	 */
	public static final String WEB_FORMAT_TIMESTAMP_JOB_WIRE = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Ends with the uid value, so the post id and comment text are not part of this string.
	 */
	public static final String FEED_COMMENT_STATIC = "http://alumni-portal.example/api/saveComment.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;

	//Status posting
	public static final String STATUS_POST_URL = "http://alumni-portal.example/api/savePost.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;

	/**
	 * The token itself is not in the string and has to be supplied in addition to this URL.
	 */
	public static final String POST_TOKEN = "http://alumni-portal.example/api/savePushToken.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;
	/**
	 * Complete URL with no trailing parameter; the uid sent is the one captured at class
	 * initialization.
	 */
	public static final String SPLASH_USER_CHECK = "http://alumni-portal.example/api/checkuser.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;

	//User Profile
	public static final String USER_PROFILE = "http://alumni-portal.example/api/getUserProfile.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid=";
	/**
	 * Both user URLs end in uid=, so the viewed user's id is appended, and it need not equal the
	 * current UID.
	 */
	public static final String USER_POST = "http://alumni-portal.example/api/getUserPosts.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid=";

	//Messages Module
	public static final String MESSAGES_THREAD = "http://alumni-portal.example/api/getMsgsThread.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;
	/**
	 * The thread id is appended after threadId=.
	 */
	public static final String MESSAGES_READ = "http://alumni-portal.example/api/getMsgs.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID+"&threadId=";
	/**
	 * Ends with the uid value; message content is not part of the string.
	 */
	public static final String MESSAGES_SEND = "http://alumni-portal.example/api/saveMsg.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;
	public static final String MESSAGES_SAVE_THREAD = "http://alumni-portal.example/api/saveMsgThread.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;

    /**
     * Complete URL with no trailing parameter.
     */
    public static final String DISCOUNTS_AND_OFFERS = "http://alumni-portal.example/api/getDiscounts.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;

    //Blood Donors
    public static final String GET_BLOOD_DONORS = "http://alumni-portal.example/api/getDiscounts.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;
    public static final String ADD_BLOOD_DONORS = "http://alumni-portal.example/api/getDiscounts.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;

    //Save GPS Location
    public static final String GPS_LOCATION = "http://alumni-portal.example/api/saveGPSLocation.php?uid="+NUFanClubApplication.UID+"&lat=35.22&lng=74.22";

    /**
     * Ends with the uid value, with no trailing parameter to fill in.
     */
    public static final String APPLY_ALUMNI_CARDS = "http://alumni-portal.example/api/applyAlumniCard.php?api_key=YOUR_API_KEY&api_secret=YOUR_API_SECRET&imei="+NUFanClubApplication.IMEI+"&uid="+NUFanClubApplication.UID;


}
