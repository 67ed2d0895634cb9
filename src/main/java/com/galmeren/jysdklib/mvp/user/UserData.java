/*
 * Holds one user's login record, built either from a JSON string or from explicit values. Each
 * constructor that takes values sets the fields, then initMap copies them into the key/value store
 * inherited from BaseData, replacing nulls with 0, an empty string or true. setPath then receives
 * AppUtil.USER_DATA_PATH and the passport. Most getters read that store rather than the fields,
 * and most setters write only the store. The token and the phone, check and float values are the
 * exception: their accessors use the fields alone.
 */
package com.galmeren.jysdklib.mvp.user;

import com.galmeren.jysdklib.tools.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData extends BaseData implements UserAccount {

	private static final long serialVersionUID = 1L;

	private static final String TAG = "UserData";

	private static final String UID = "uid";
	private static final String PASSPORT = "passport";
	private static String PASSWORD = "password";
	private static final String NICKNAME = "nickname";
	private static final String SESSIONID = "sessionid";
	private static final String SDK_TOKEN = "sdk_token";
	private static final String TOKEN = "token";
	private static final String TIME = "time";
	private static final String CHECKED = "checked";
	private static final String SERVERNAME = "servername";
	private static final String SERVERID = "serverid";
	private static final String ROLELEVEL = "rolelevel";
	private static final String ROLENAME = "rolename";
	private static final String ROLECREATETIME = "rolecreatetime";
	private static final String PARTNERID = "partner_id";//渠道id
	private static final String USER_TYPE="user_type"; //用户类型
	private static final String ID_CHECK = "id_check";
	private static final String OPEN_ID_CHECK = "open_id_check";
	private static final String BIND_PHONE = "bind_phone";
	private static final String PHONE = "phone";
	private static final String CLOSE_FLOAT = "close_float";


	/**
	 * Constructor inputs. After initMap the store holds copies, so only token and the id_check
	 * group are still read from these fields.
	 */
	private String uid;
	private String passport;
	private String password;
	private String nickname;
	private String sessionid;
	private String sdk_token;
	private String token;
	private String time;
	private Boolean checked;
	private String mServerName = "";
	private String mServerId = "";
	private String mRoleLevel = "";
	private String mRoleName = "";
	private String mRoleCreateTime = "";
	private String mPartnerId = "";
	private String mUser_type = "";

	private String id_check;
	private String open_id_check;
	private String bind_phone;
	private String phone;
	private String close_float;

	/**
	 * Unlike the other constructors, this one calls neither initMap nor setPath.
	 */
	public UserData() {
		super("");

	}

	/**
	 * Parses a saved JSON record; optString yields an empty string for a missing key, so absent
	 * fields become "" rather than null.
	 */
	public UserData(String userObjStr) {
		super(userObjStr);
		try {
			// 解析
			JSONObject userJson = new JSONObject(userObjStr);
			uid = userJson.optString(UID);
			passport = userJson.optString(PASSPORT);
			password = userJson.optString(PASSWORD);
			nickname = userJson.optString(NICKNAME);
			sessionid = userJson.optString(SESSIONID);
			sdk_token = userJson.optString(SDK_TOKEN);
			token = userJson.optString(TOKEN);
			time = userJson.optString(TIME);
			// optBoolean gives false for a missing checked entry, unlike initMap's null default of
			// true.
			checked = userJson.optBoolean(CHECKED);
			mServerName = userJson.optString(SERVERNAME);
			mServerId = userJson.optString(SERVERID);
			mRoleLevel = userJson.optString(ROLELEVEL);
			mRoleName = userJson.optString(ROLENAME);
			mRoleCreateTime = userJson.optString(ROLECREATETIME);
			mPartnerId = userJson.optString(PARTNERID);
			mUser_type=userJson.optString(USER_TYPE);
			id_check = userJson.optString(ID_CHECK);
			open_id_check = userJson.optString(OPEN_ID_CHECK);
			bind_phone = userJson.optString(BIND_PHONE);
			phone = userJson.optString(PHONE);
			close_float = userJson.optString(CLOSE_FLOAT);
			// Skipped when parsing throws.
			initMap();
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// A JSONException can only come from the JSONObject constructor here, so after one,
		// passport is still null when setPath runs.
		setPath(AppUtil.USER_DATA_PATH, passport);
	}

	/**
	 * 初始化
	 */
	public UserData( String uid, String passport, String nickname, String password,
					 String sessionid, String sdk_token,  String token,  String time,
					Boolean checked) {
		super("");
		this.uid = uid;
		this.passport = passport;
		this.password = password;
		this.nickname = nickname;
		this.sessionid = sessionid;
		this.sdk_token = sdk_token;
		this.token = token;
		this.time = time;
		this.checked = checked;
		mServerName = "";
		mServerId = "";
		mRoleLevel = "";
		mRoleName = "";
		mRoleCreateTime = "";
		mPartnerId = "";
		mUser_type = "";
		// initMap has to follow all field assignments, since it copies the fields' current values
		// into the store.
		initMap();
		setPath(AppUtil.USER_DATA_PATH, passport);
	}

	/**
	 * Same as the nine-argument constructor, except that the user type comes from the last
	 * argument instead of being empty.
	 */
	public UserData( String uid, String passport, String nickname, String password,
					 String sessionid, String sdk_token,  String token,  String time,
					 Boolean checked, String User_type) {
		super("");
		this.uid = uid;
		this.passport = passport;
		this.password = password;
		this.nickname = nickname;
		this.sessionid = sessionid;
		this.sdk_token = sdk_token;
		this.token = token;
		this.time = time;
		this.checked = checked;
		mServerName = "";
		mServerId = "";
		mRoleLevel = "";
		mRoleName = "";
		mRoleCreateTime = "";
		mPartnerId = "";
		mUser_type = User_type;
		initMap();
		setPath(AppUtil.USER_DATA_PATH, passport);
	}

	/**
	 * Used by UserAccountManager.parseSuccessLogin. All values except checked are Strings, and
	 * nickname comes before password, so the compiler cannot catch two swapped arguments.
	 */
	public UserData( String uid, String passport, String nickname,
			String password, String phone, String bind_phone,
			String sessionid, String sdk_token,  String token,  String time,
					String id_check, String open_id_check, String close_float,
					Boolean checked) {
		super("");
		this.uid = uid;
		this.passport = passport;
		this.password = password;
		this.nickname = nickname;
		this.sessionid = sessionid;
		this.sdk_token = sdk_token;
		this.token = token;
		this.phone = phone;
		this.bind_phone = bind_phone;
		this.id_check = id_check;
		this.open_id_check = open_id_check;
		this.close_float = close_float;
		this.time = time;
		this.checked = checked;
		mServerName = "";
		mServerId = "";
		mRoleLevel = "";
		mRoleName = "";
		mRoleCreateTime = "";
		mPartnerId = "";
		mUser_type = "";
		initMap();
		setPath(AppUtil.USER_DATA_PATH, passport);
	}

	/**
	 * Copies every field into the store with a default for null, and the default depends on the
	 * key. uid, password, sessionid, sdk_token, token and time get the Integer 0, checked gets
	 * true, and the rest get "". For example, a null uid stores 0, so getUid later returns "0",
	 * not "".
	 */
	@Override
	protected void initMap() {
		put(UID, uid==null?0:uid);
		put(PASSPORT, passport==null?"":passport);
		put(PASSWORD, password==null?0:password);
		put(NICKNAME, nickname==null?"":nickname);
		put(SESSIONID, sessionid==null?0:sessionid);
		put(SDK_TOKEN, sdk_token==null?0:sdk_token);
		put(ID_CHECK, id_check == null ? "" : id_check);
		put(OPEN_ID_CHECK, open_id_check == null ? "" : open_id_check);
		put(BIND_PHONE, bind_phone == null ? "" : bind_phone);
		put(PHONE, phone == null ? "" : phone);
		put(CLOSE_FLOAT, close_float == null ? "" : close_float);

		put(TOKEN, token==null?0:token);
		put(TIME, time==null? 0:time);
		put(CHECKED, checked==null?true:checked);
		put(SERVERNAME, mServerName==null?"":mServerName);
		put(SERVERID, mServerId==null?"":mServerId);
		put(ROLELEVEL, mRoleLevel==null?"":mRoleLevel);
		put(ROLENAME, mRoleName==null?"":mRoleName);
		put(ROLECREATETIME, mRoleCreateTime==null?"":mRoleCreateTime);
		put(PARTNERID, mPartnerId==null?"":mPartnerId);
		put(USER_TYPE, mUser_type==null?"":mUser_type);
	}

	/**
	 * Returns false when no checked entry exists, and casts whatever is stored, so only Boolean
	 * values are expected under this key.
	 */
	public Boolean getChecked() {
		return (Boolean) (get(CHECKED) == null ? false : get(CHECKED));
	}

	public void setChecked(Boolean checked) {
		put(CHECKED, checked==null?true:checked);
	}

	/**
	 * Calls toString without a null check, relying on the entry initMap puts. getPassword,
	 * getNickname, getSessionid, getSession and the server, role, partner and user-type getters
	 * work the same way.
	 */
	public String getPassport() {
		return get(PASSPORT).toString();
	}

	public void setPassport(String passport) {
		put(PASSPORT, passport==null?"":passport);
	}

	public String getPassword() {
		return get(PASSWORD).toString();
	}

	/**
	 * A null password stores the Integer 0, so getPassword then returns "0".
	 */
	public void setPassword(String password) {
		put(PASSWORD, password==null?0:password);
	}

	public String getNickname() {
		return get(NICKNAME).toString();
	}

	public void setNickname(String nickname) {
		put(NICKNAME, nickname==null?"":nickname);
	}

	/**
	 * Returns "" only when the entry is missing. A record built with a null time holds 0 and
	 * yields "0", while a record built in parseSuccessLogin yields the "" it was given.
	 */
	public String getTime() {
		return get(TIME) == null ? "" : get(TIME).toString();
	}

	/**
	 * Takes an Integer, so after this call the store holds a number instead of the String the
	 * constructors put; getTime turns either into text.
	 */
	public void setTime(Integer time) {
		put(TIME, time==null?0:time);
	}

	public String getUid() {
		return get(UID) == null ? "" : get(UID).toString();
	}

	public void setUid(Integer uid) {
		put(UID, uid==null?0:uid);
	}

	public String getSessionid() {
		return get(SESSIONID).toString();
	}

	/**
	 * Unlike initMap, which stores 0 for a null session id, this stores "".
	 */
	public void setSessionid(String sessionid) {
		put(SESSIONID, sessionid==null?"":sessionid);
	}

	public String getSdkToken() {
		return get(SDK_TOKEN)==null?"":get(SDK_TOKEN).toString();
	}

	/**
	 * Takes no argument. It re-stores the current sdk_token field, which only the constructors
	 * set, with null becoming "" instead of initMap's 0.
	 */
	public void setSdkToken() {
		put(SDK_TOKEN, sdk_token==null?"":sdk_token);
	}

	/**
	 * Reads the field, not the store, so setToken does not change the token entry that initMap
	 * put.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getServerName() {
		return get(SERVERNAME).toString();
	}

	public void setServerName(String serverName) {
		put(SERVERNAME, serverName==null?"":serverName);
	}

	public String getServerId() {
		return get(SERVERID).toString();
	}

	public void setServerId(String serverId) {
		put(SERVERID, serverId==null?"":serverId);
	}

	public String getRoleLevel() {
		return get(ROLELEVEL).toString();
	}

	public void setRoleLevel(String roleLevel) {
		put(ROLELEVEL, roleLevel==null?"":roleLevel);
	}

	public String getRoleName() {
		return get(ROLENAME).toString();
	}

	public void setRoleName(String roleName) {
		put(ROLENAME, roleName==null?"":roleName);
	}

	public String getRoleCreateTime() {
		return get(ROLECREATETIME).toString();
	}

	public void setRoleCreateTime(String roleCreateTime) {
		put(ROLECREATETIME, roleCreateTime==null?"":roleCreateTime);
	}

	public String getPartnerId()
	{
		return get(PARTNERID).toString();
	}

	public void setPartnerId(String partnerId) {
		put(PARTNERID, partnerId==null?"":partnerId);
	}
	public String getUsertype()
	{
		return get(USER_TYPE).toString();
	}
	public void setUserType(String User_type)
	{
		put(USER_TYPE,User_type==null?"":User_type);
	}

	/**
	 * Same result as getTime.
	 */
	@Override
	public String getUnixTime() {
		return get(TIME) == null ? "" : get(TIME).toString();
	}

	@Override
	public String getSession() {
		return get(SESSIONID).toString();
	}

	@Override
	public String getUserUid() {
		return get(UID) == null ? "" : get(UID).toString();
	}

	/**
	 * The user name reported through UserAccount is the passport entry.
	 */
	@Override
	public String getUserName() {
		return get(PASSPORT) == null ? "" : get(PASSPORT).toString();
	}

	@Override
	public String getNickName() {
		return get(NICKNAME) == null ? "" : get(NICKNAME).toString();
	}

	/**
	 * This accessor and the ones below for open_id_check, bind_phone, phone and close_float use
	 * the fields only. Their setters do not update the store, so the store keeps the values it
	 * held at construction.
	 */
	public String getId_check() {
		return id_check;
	}

	public void setId_check(String id_check) {
		this.id_check = id_check;
	}

	public String getOpen_id_check() {
		return open_id_check;
	}

	public void setOpen_id_check(String open_id_check) {
		this.open_id_check = open_id_check;
	}

	public String getBind_phone() {
		return bind_phone;
	}

	public void setBind_phone(String bind_phone) {
		this.bind_phone = bind_phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getClose_float() {
		return close_float;
	}

	/**
	 * Like the other field-only setters, this leaves the close_float store entry unchanged.
	 */
	public void setClose_float(String close_float) {
		this.close_float = close_float;
	}

}
