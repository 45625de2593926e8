/*
 * Persists the signed-in user's profile, access token, cached trackers JSON, last map position and
 * assorted UI and app flags in one private SharedPreferences file, and reads them back with fixed
 * fallbacks. Every instance opens the same file in its constructor and keeps one Editor, which the
 * setters reuse. Most setters stage a change and call apply(), which returns before the disk write
 * finishes. The clear methods call commit() instead, so the removal is written before they return.
 * Doubles are stored as the raw bits of a long, because SharedPreferences has no double type.
 */
package ir.selbeto.trackerservices.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import ir.selbeto.trackerservices.dataModel.UserProfileGet;
import ir.selbeto.trackerservices.model.Point;
import ir.selbeto.trackerservices.model.UserProfile;
import ir.selbeto.trackerservices.network.AccessToken;

public class PrefManager{

    public static final int MAX_HINT = 5;
    Context _context;
    SharedPreferences pref;
    /**
     * Created once in the constructor and shared by every setter; each setter flushes its own
     * staged change right away, so none is left pending for the next call.
     */
    SharedPreferences.Editor editor;

    int PRIVATE_MODE = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "azarradyab";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_NATIONAL_CODE = "national_code";
    private static final String KEY_MOBILE = "mobile_number";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_TOKEN_TYPE = "token_type";
    private static final String KEY_UPDATE = "update";
    private static final String KEY_CHECK_UPDATE = "check_update";
    private static final String KEY_USER_CREDIT = "user_credit";
    private static final String KEY_Last_TrackerId = "last_tracker_id";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_IS_WAITING_FOR_SMS = "IsWaitingForSms";
    private static final String KEY_ZOOM_LEVEL = "zoom_level";
    private static final String KEY_FCM_TOKEN = "FCMtoken";
    private static final String KEY_POS_LAT = "pos_lat";
    private static final String KEY_POS_LON = "pos_lon";
    private static final String KEY_HIT_COUNT = "hit_count";
    private static final String KEY_TRACKERS_JSON = "trackers_json";
    private static final String KEY_REAL_TIME = "real_time";
    private static final String KEY_ACTIVE_SIM = "active_sim";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_GO_REAL_TIME = "go_real_time";
    private static final String KEY_PHONE = "phone_number";
    private static final String KEY_MUTI_SIM = "multi_sim";
    private static final String KEY_SMS_CODE = "sms_code";
    private static final String KEY_DATA_CHANGED = "data_changed";
    private static final String KEY_CURRENT_MAP = "current_map";

    public PrefManager(Context context) {

        // The editor must come from this same pref, so staged writes land in the file that the
        // getters read.
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

        editor = pref.edit();

    }

    public boolean isDataChanged() {
        return pref.getBoolean(KEY_DATA_CHANGED, false);
    }

    public void setDataChange(boolean status) {
        editor.putBoolean(KEY_DATA_CHANGED, status);
        editor.apply();
    }

    public void setIsWaitingForSms(boolean isWaiting) {
        editor.putBoolean(KEY_IS_WAITING_FOR_SMS, isWaiting);
        editor.apply();
    }

    public boolean isWaitingForSms() {
        return pref.getBoolean(KEY_IS_WAITING_FOR_SMS, false);
    }

    public void setMobile(String mobile) {
        editor.putString(KEY_MOBILE, mobile);
        editor.apply();
    }

    public String getMobile() {
        // Unlike getUserProfile, this returns null, not "", when no mobile number was stored.
        return pref.getString(KEY_MOBILE, null);
    }

    public void setPhone(String mobile) {
        editor.putString(KEY_PHONE, mobile);
        editor.apply();
    }

    public String getPhone() {
        return pref.getString(KEY_PHONE, null);
    }

    public void setFirstName(String firstName) {
        editor.putString(KEY_FIRST_NAME, firstName);
        editor.apply();
    }

    public String getFirstName() {
        return pref.getString(KEY_FIRST_NAME, null);
    }

    public void setLastName(String lastName) {
        editor.putString(KEY_LAST_NAME,lastName);
        editor.apply();
    }

    public String getLastName() {
        return pref.getString(KEY_LAST_NAME,null);
    }

    public void setAddress(String address) {
        editor.putString(KEY_ADDRESS,address);
        editor.apply();
    }

    public String getAddress() {
        return pref.getString(KEY_ADDRESS,null);
    }

    public void setCredit(long Credit) {
        editor.putLong(KEY_USER_CREDIT,Credit);
        editor.apply();
    }

    public long getCredit() {
        return pref.getLong(KEY_USER_CREDIT,0);
    }

    public void setLastTracker(int trackerId) {
        editor.putInt(KEY_Last_TrackerId,trackerId);
        editor.apply();
    }

    public int getLastTracker() {
        // -1 means no tracker has been stored yet.
        return pref.getInt(KEY_Last_TrackerId,-1);
    }

    public String getEmail() {
        return pref.getString(KEY_EMAIL,null);
    }

    /**
     * A null profile is ignored and leaves the stored fields as they are. The password is not kept
     * on the device: one stored before is dropped.
     */
    public void setUserProfile(UserProfile userProfile) {
        if(userProfile==null)
            return;
        editor.putInt(KEY_USER_ID,userProfile.UserId);
        editor.putString(KEY_FIRST_NAME, userProfile.FirstName);
        editor.putString(KEY_LAST_NAME, userProfile.LastName);
        editor.putString(KEY_EMAIL, userProfile.Email);
        editor.putString(KEY_MOBILE, userProfile.Mobile);
        editor.putString(KEY_NATIONAL_CODE, userProfile.NationalCode);
        // Removal is staged with the profile fields and applied in the same batch.
        editor.remove(KEY_PASSWORD);
        editor.apply();
    }

    /**
     * Like setUserProfile, this never writes the password.
     * NationalCode must be non-null, because it is dereferenced below.
     */
    public void updateUserProfile(UserProfileGet userProfile) {
        if(userProfile==null)
            return;
        editor.putInt(KEY_USER_ID,userProfile.UserId);
        editor.putString(KEY_FIRST_NAME, userProfile.FirstName);
        editor.putString(KEY_LAST_NAME, userProfile.LastName);
        editor.putString(KEY_EMAIL, userProfile.Email);
        editor.putString(KEY_MOBILE, userProfile.Mobile);
        // drop the prefix before '_' in the national code
        int index = userProfile.NationalCode.indexOf("_");
        if(index>0) index++;
        else if(index<0) index=0;
        editor.putString(KEY_NATIONAL_CODE, userProfile.NationalCode.substring(index));
        editor.apply();
    }

    SharedPreferences.Editor putDouble(final SharedPreferences.Editor edit, final String key, final double value) {
        // The raw bits are kept as a long and restored bit for bit by getDouble; a NaN keeps its
        // exact bit pattern.
        return edit.putLong(key, Double.doubleToRawLongBits(value));
    }

    double getDouble(final SharedPreferences prefs, final String key, final double defaultValue) {
        // The default is encoded to bits and decoded again, so a missing key yields defaultValue
        // itself.
        return Double.longBitsToDouble(prefs.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public void clearSession() {
        // clear() empties the whole file when committed, including the token, the profile and the
        // cached trackers. commit() blocks until the write is done.
        editor.clear();
        editor.commit();
    }
    public UserProfile getUserProfile(){
        // Missing strings become "" and a missing user id becomes 0, so callers never see null
        // fields here. The password is normally "", because the setters only ever remove it.
        UserProfile userProfile = new UserProfile();
        userProfile.UserId=pref.getInt(KEY_USER_ID,0);
        userProfile.FirstName=pref.getString(KEY_FIRST_NAME,"");
        userProfile.LastName=pref.getString(KEY_LAST_NAME,"");
        userProfile.Mobile=pref.getString(KEY_MOBILE,"");
        userProfile.NationalCode=pref.getString(KEY_NATIONAL_CODE,"");
        userProfile.Email=pref.getString(KEY_EMAIL,"");
        userProfile.Password=pref.getString(KEY_PASSWORD,"");
        return userProfile;
    }
    public void setUserName(String userName){
        // A null or empty name is ignored, so the name stored before is kept.
        if(TextUtils.isEmpty(userName))
            return;
        editor.putString(KEY_USER_NAME,userName);
        editor.apply();
    }
    public String getUserName(){
        return pref.getString(KEY_USER_NAME,"");
    }
    /**
     * The password is not kept on the device; this only drops one stored before.
     */
    public void setPassword(String Password){
        // A null or empty argument changes nothing. Any other value only deletes the stored
        // password and is never written itself.
        if(TextUtils.isEmpty(Password))
            return;
        editor.remove(KEY_PASSWORD);
        editor.apply();
    }
    public String getPassword(){
        return pref.getString(KEY_PASSWORD,"");
    }
    public long getUpdate(){
        // -1 is the value returned when nothing was stored. setUpdate refuses zero and negative
        // values, so any value stored through it is positive.
        return pref.getLong(KEY_UPDATE,-1);
    }
    public void setUpdate(long update){
        if(update<=0)
            return;
        editor.putLong(KEY_UPDATE,update);
        editor.apply();
    }
    public boolean checkForUpdate(){
        return pref.getBoolean(KEY_CHECK_UPDATE,false);
    }
    public void setCheckForUpdate(boolean checkForUpdate){

        editor.putBoolean(KEY_CHECK_UPDATE,checkForUpdate);
        editor.apply();
    }
    public void saveAccessToken(AccessToken accessToken){
        if(accessToken==null)
            return;
        editor.putString(KEY_ACCESS_TOKEN, accessToken.getAccessToken());
        editor.putString(KEY_TOKEN_TYPE, accessToken.getTokenType());
        editor.apply();
    }
    public void clearAccessToken(){
        // In SharedPreferences, putting a null string acts as a removal. The commit makes the
        // token absent before this returns, so a following getAccessToken yields empty strings.
        editor.putString(KEY_ACCESS_TOKEN,null);
        editor.putString(KEY_TOKEN_TYPE, null);
        editor.remove(KEY_ACCESS_TOKEN);
        editor.remove(KEY_TOKEN_TYPE);
        editor.commit();
    }
    public AccessToken getAccessToken(){
        AccessToken accessToken=new AccessToken();
        // A missing token comes back as an AccessToken holding "" rather than as null, so callers
        // need to test for empty strings.
        accessToken.access_token=pref.getString(KEY_ACCESS_TOKEN,"");
        accessToken.token_type=pref.getString(KEY_TOKEN_TYPE,"");

        return accessToken;
    }

    public String loadTrackersJson(){
        // With no cached list, "[]" is returned, which parses as an empty JSON array. After
        // clearTrackerJson this is also the result.
        return pref.getString(KEY_TRACKERS_JSON,"[]");
    }
    public void clearTrackerJson() {
        editor.remove(KEY_TRACKERS_JSON);
        editor.commit();
    }
    public void saveTrackers(String json){
        // A null or empty string is ignored so that the cached list is not wiped. Clearing goes
        // through clearTrackerJson.
        if(TextUtils.isEmpty(json))
            return;
        editor.putString(KEY_TRACKERS_JSON,json);
        editor.apply();
    }
    public int getZoomLevel(){
        // 4 is the zoom level used until one is saved.
        return pref.getInt(KEY_ZOOM_LEVEL,4);
    }
    public void setZoomLevel(int zoomLevel){
        editor.putInt(KEY_ZOOM_LEVEL,zoomLevel);
        editor.apply();
    }
    public Point getCurrentPosition() {
        Point point=new Point();
        // Until a position is saved, or after clearCurrentPosition, these fallback coordinates are
        // returned.
        point.Lat = getDouble(pref,KEY_POS_LAT,32.4279);
        point.Lon = getDouble(pref,KEY_POS_LON,53.688);
        return point;
    }
    public void setCurrentPosition(Point currentPosition){
        // A null point is ignored and the last saved position stays.
        if(currentPosition!=null){
            putDouble(editor, KEY_POS_LAT, currentPosition.Lat);
            putDouble(editor, KEY_POS_LON, currentPosition.Lon);
            editor.apply();
        }
    }
    public void clearCurrentPosition() {
        // Writes the same values that getCurrentPosition uses as defaults rather than removing the
        // keys, so later reads return the fallback either way.
        putDouble(editor, KEY_POS_LAT, 32.4279);
        putDouble(editor, KEY_POS_LON, 53.688);
        editor.commit();
    }
    public int getHitCount(){
        // 3 is returned until a count has been stored.
        return pref.getInt(KEY_HIT_COUNT, 3);
    }

    public void setHitCount(int count) {
        editor.putInt(KEY_HIT_COUNT,count);
        editor.apply();
    }

    public boolean getRealTime() {
        // Real-time mode counts as on until it is explicitly set to false.
        return pref.getBoolean(KEY_REAL_TIME,true);
    }
    public void setRealTime(boolean real_time){
        editor.putBoolean(KEY_REAL_TIME, real_time);
        editor.apply();
    }
    public int getActiveSim() {
        return pref.getInt(KEY_ACTIVE_SIM,0);
    }
    public void setActiveSim(int activeSim) {
        editor.putInt(KEY_ACTIVE_SIM,activeSim);
        editor.apply();
    }

    public boolean getGoRealTime() {
        return pref.getBoolean(KEY_GO_REAL_TIME,false);
    }
    public void setGoRealTime(boolean goRealTime){
        editor.putBoolean(KEY_GO_REAL_TIME, goRealTime);
        editor.apply();
    }

    public int getCurrentMap() {
       return 10;
    }

    public void setCurrentMap(int currentMap) {
        // Only values 1 to 8 are stored. For example, 0 or 9 is dropped and the stored value stays
        // as it was.
        if(currentMap>0 &&currentMap<=8) {
            editor.putInt(KEY_CURRENT_MAP, currentMap);
            editor.apply();
        }
    }
    public void  setNotification(boolean notification){
        // This key is a literal, not one of the KEY_ constants, so getNotification must use the
        // same string.
        editor.putBoolean("notification", notification);
        editor.apply();
    }

    public boolean getNotification() {
        // Notifications count as enabled until set to false.
        return pref.getBoolean("notification",true);
    }
    public String getUserFCMToken() {
        // Returns "" rather than null when no FCM token has been saved yet.
        return  pref.getString(KEY_FCM_TOKEN,"");
    }
    public void setUserFCMToken(String FCMToken) {
        editor.putString(KEY_FCM_TOKEN,FCMToken);
        editor.apply();
    }

}
