package com.fennera.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.text.TextUtils;

import com.fennera.manager.DateManager;
import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Helper over the SDK's targeting tables. Each method gets the writable database and closes it in
 * finally before returning, so no connection is held between calls. Failures are logged and turned
 * into a default result (false, "", null or an empty list) rather than thrown.
 */
public class DBAdapter extends SQLiteOpenHelper {

	
	// DB 名前
	private static String DATABASE_NAME = "fennera.db";
	
	// DB Version
	private static final int DATABASE_VERSION = 2;
	
	// DB PATH
	private static File sdcard = Environment.getExternalStorageDirectory();
	private static final String DATABASE_PATH = sdcard.getAbsolutePath()
			+ File.separator + "mofly" + File.separator + DATABASE_NAME;
	
	// Context
	private Context mContext;
	
	// TABLE NAME
	public static final String TABLE_APP_INFO 					= "appInfo";
	public static final String TABLE_APP_TARGETING 				= "appTargetingInfo";
	public static final String TABLE_LIST 						= "adList";
	public static final String TABLE_SEARCH_KEYWORD 			= "searchKeyword";
	public static final String TABLE_PRODUCT_INFO 				= "productTargetingInfo";
	public static final String TABLE_CONVERSION 				= "conversionInfo";
	public static final String TABLE_URL_TARGETING 				= "urlTargetingInfo";
	public static final String TABLE_MC_AD_INFO 				= "adMcList";
	
	// COLUMN NAME (COMMON)
	public static final String COL_ID 							= "id";
	public static final String COL_DATE 						= "date";
	public static final String COL_SEQ 							= "seq";	
	
	// TABLE - appInfo
	public static final String COL_APP_CODE 					= "appCode";
	
	// TABLE - appTargetingInfo
	public static final String COL_PACKAGE_NAME 				= "package";
	
	// TABLE - adList
	public static final String COL_URL_IMG 						= "ImageUrl";
	public static final String COL_ICON 						= "icon";
	public static final String COL_SITE_CODE 					= "siteCode";
	public static final String COL_URL 							= "url";
	
	// TABLE - searchKeyword
	public static final String COL_KEYWORD 						= "keyword";
	
	// TABLE - productTargetingInfo
	public static final String COL_PRICE 						= "price";
	public static final String COL_TITLE 						= "title";
	public static final String COL_DATE_CPC 					= "cpcDate";
	public static final String COL_IMPRESSION 					= "impression";
	public static final String COL_CPC 							= "cpc";
	public static final String COL_PRODUCT_CODE 				= "productCode";
	public static final String COL_PCODE 						= "pcode";
	
	// TABLE - adMcList
	public static final String COL_MC_AD_MC 					= "mc";
	public static final String COL_MC_AD_US 					= "us";
	public static final String COL_MC_AD_IMGTYPE 				= "imgtype";
	
	public static final String COL_APP_TYPE 					= "appType";
	
	/**
	 * Row count the product table may reach before a trim runs. The trim then cuts it back to
	 * SAVE_MAX_COUNT, not to this value.
	 */
	private static final int SAVE_MAX_COUNT_PRODUCT_TARGETING 	= 10;
	/**
	 * Rows kept after trimming the keyword, URL and product tables.
	 */
	private static final int SAVE_MAX_COUNT 					= 5;

	public DBAdapter(Context context) {
		// Only the bare name is passed, so SQLiteOpenHelper opens the file in the app's own
		// database directory.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Every table uses IF NOT EXISTS, so onUpgrade can rerun this without touching existing
		// tables or rows. An exception is logged, and the statements after it are not run.
		try{		
		
			String sql = "";
	
			//Fennera App Code를 저장하는 테이블.		
			sql = "create table IF NOT EXISTS "+TABLE_APP_INFO+"("+COL_APP_CODE+" text default '');";
			db.execSQL(sql);
	
			sql = "create table IF NOT EXISTS "
					+TABLE_LIST+"("+COL_SEQ+" integer primary key autoincrement, "+COL_URL+" text default '', "
					+COL_ID+" text default '', "+COL_SITE_CODE+" text default '', "+COL_ICON+" text default '');";
			db.execSQL(sql);
	
			sql = "create table IF NOT EXISTS "
					+TABLE_SEARCH_KEYWORD+"("+COL_SEQ+" integer primary key autoincrement, "
					+COL_KEYWORD+" text default '', "+COL_DATE+" text default '');";
			db.execSQL(sql);
	
			//SOS -> SR
			sql = "create table IF NOT EXISTS "
						+TABLE_PRODUCT_INFO+"("
						+COL_SEQ+" integer primary key autoincrement, "
						+COL_URL+" text default '', "
						+COL_PCODE+" text default '', "
						+COL_ID+" text default '', "
						+COL_SITE_CODE+" text default '', "
						+COL_TITLE+" text default '', "
						+COL_PRICE+" text default '', "
						+COL_URL_IMG+" text default '', "
						+COL_IMPRESSION+" integer default 0, "
						+COL_CPC+" integer default 0, "
						+COL_PRODUCT_CODE+" text default '', "
						+COL_DATE_CPC+" text default '', "
						+COL_DATE+" text default '');";
	
			db.execSQL(sql);
	
			sql = "create table IF NOT EXISTS "
					+TABLE_CONVERSION
					+"("+COL_SEQ+" integer primary key autoincrement, "
					+COL_URL+" text default '', "
					+COL_DATE_CPC+" text default '');";
			db.execSQL(sql);
	
			//UM -> URL_TARGETING_INFO 테이블 생성
			sql = "create table IF NOT EXISTS "
					+TABLE_URL_TARGETING+"("
					+COL_SEQ+" integer primary key autoincrement, "
					+COL_URL+" text default '', "
					+COL_DATE+" text default '');";
			db.execSQL(sql);
	
			/**
			 * 광고별 이미지 타입 정보 (mc, us, imgtype)
			 */
			sql = "create table IF NOT EXISTS "+TABLE_MC_AD_INFO+"("
					+COL_SEQ+" integer primary key autoincrement, "
					+COL_MC_AD_MC+" text default '', "
					+COL_MC_AD_US+" text default '', "
					+COL_MC_AD_IMGTYPE+" text default '');";
			db.execSQL(sql);
			
			/**
			 * 앱 현재 설치된 패키지 정보
			 */
			sql = "create table IF NOT EXISTS "+TABLE_APP_TARGETING+"("+COL_SEQ+" integer primary key autoincrement, "+COL_ID+" text default '', "+COL_PACKAGE_NAME+" text default '');";
			db.execSQL(sql);	
		}catch(Exception e){
			LogPrint.e("DBAdapter : onCreate - Exception", e);
		}
	}
	

	/**
	 * 기존 테이블은 유지하고 없는 테이블만 생성한다.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		LogPrint.d("DBTargetingAdapter :: onUpgrade() 실행");
		LogPrint.d("DBTargetingAdapter :: onUpgrade()", "oldVer: " + oldVer);
		LogPrint.d("DBTargetingAdapter :: onUpgrade()", "newVer: " + newVer);
		if (newVer > oldVer) {
			LogPrint.d("DBTargetingAdapter :: onUpgrade()", "onCreate(db) 실행!");	
			
			// v1 -> v2
			if(newVer == 2){
				db.beginTransaction();	
				String sql = "";	
				sql = "create table IF NOT EXISTS "+TABLE_APP_TARGETING+"("+COL_SEQ+" integer primary key autoincrement, "+COL_ID+" text default '', "+COL_PACKAGE_NAME+" text default '');";
				db.execSQL(sql);	
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			 // on Upgrade call method
			this.onCreate(db);
		}
	}
	
	/**
	 * Method Name : insertAppInfo(String appCode)
	 * 코드 설명 : MOBON에서 발급받은 appCode를 DB에 저장 <br>
	 * @param appCode fennera SDK 다운로드 시 부여받는 appCode
	 * @return void
	 */
	public void insertAppInfo(String appCode) {
		
		LogPrint.d(" Call DBAdapter insertAppCheck()");
		SQLiteDatabase db = null;
		try{
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			values.put(DBAdapter.COL_APP_CODE, appCode);
			db.insert(TABLE_APP_INFO, null, values);
	
		}catch(Exception e){
			LogPrint.e("insertAppInfo() occurred Exception!", e);
		}finally{
			if(db != null) db.close();
		}
	} 	
	
	/**
	 * Method Name : insertADList(String url, String id, String icon, String siteCode)
	 * 코드 설명 : WL 당 광고리스트에 get 파라메터로 넘어온 data를 입력 
	 * @param url WL 에 명시된 url
	 * @param id 해당 광고의 id
	 * @param icon 해당 광고의 icon provider
	 * @param siteCode 해당 광고의 sitecode provider
	 * @return void
	 */
	protected void insertADList(String url, String id, String icon, String siteCode) {

		LogPrint.d("Call DBAdapter insertADList()");
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DBAdapter.COL_URL, url);
			values.put(DBAdapter.COL_ID, id);
			values.put(DBAdapter.COL_ICON, icon);
			values.put(DBAdapter.COL_SITE_CODE, siteCode);
			db.insert(TABLE_LIST, null, values);

		} catch (Exception e) {
			LogPrint.e("insertADList() occurred Exception!", e);
		} finally {
			if(db != null) db.close();			
		}
	}

	/**
	 * Method Name : insertADList2(ArrayList<AdModel> adModelArray)
	 * 코드 설명 :  WL 당 광고리스트에 서버로부터 넘어온 list를 입력
	 * @param adModelArray WL당 광고리스트를 AdModel class로 담은 Array
	 * @return void
	 */
	protected void insertADList2(ArrayList<AdModel> adModelArray) {

		LogPrint.d("Call DBAdapter insertADList2()");
		SQLiteDatabase db = null;
		
		try {
			
			// A null or empty list opens nothing, so db stays null and the finally block has no
			// transaction to end.
			if (adModelArray != null && adModelArray.size() > 0) {
				
				db = this.getWritableDatabase();
				// All rows go in under one transaction. A null field makes bindString throw, and
				// the RuntimeException skips setTransactionSuccessful. endTransaction then rolls
				// back every row of this batch.
				db.beginTransaction();
				
				SQLiteStatement statement = db
						.compileStatement("INSERT INTO "
								+ DBAdapter.TABLE_LIST + " ("
								+ DBAdapter.COL_URL 
								+", "+ DBAdapter.COL_ID 
								+", "+ DBAdapter.COL_ICON 
								+","+ DBAdapter.COL_SITE_CODE+") " 
								+" values(?, ?, ?, ?)");

				
				for (AdModel model : adModelArray) {
				
					// Bind positions follow the column order in the INSERT text: url, id, icon,
					// siteCode.
					int index = 1;
					statement.bindString(index++, model.getUrl());
					statement.bindString(index++, model.getId());
					statement.bindString(index++, model.getIcon());
					statement.bindString(index++, model.getSiteCode());
					
					statement.execute();
				}
 				statement.close();
				db.setTransactionSuccessful();
		    }
		} catch(RuntimeException e) {
			e.printStackTrace();
		} finally {	
			if(db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}

	
	/**
	 * Every call adds a row, so the same id and package pair can be stored more than once.
	 * getPackageToAdId returns every stored id for the package.
	 */
	protected void insertAppPackageList(String id, String packageName) {
		LogPrint.d("Call DBAdapter insertAppPackageList() :" +id+":"+packageName);
		SQLiteDatabase db = null;
		try{
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DBAdapter.COL_ID, id);
			values.put(DBAdapter.COL_PACKAGE_NAME, packageName);
			db.insert(TABLE_APP_TARGETING, null, values);
		}catch(Exception e){
			LogPrint.e("insertAppPackageList() occurred Exception!", e);
		}finally{
			if(db != null) db.close();
		}
		
	}

	/**
	 * Method Name : insertKeyword(String keyword)
	 * 코드 설명 :  sharedManager 에서 가져온 수집된 keyword를 DB에 저장<br> 
	 * @param keyword 사용자가 검색한 키워드
	 * @return void
	 */
	protected void insertKeyword(String keyword) {

		LogPrint.d("Call DBAdapter insertKeyword()");
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DBAdapter.COL_KEYWORD, keyword);
			// The date comes from DateManager at insert time. Ordering and trimming of keywords
			// sort on this text.
			values.put(DBAdapter.COL_DATE, DateManager.getDateTime());		
			db.insert(TABLE_SEARCH_KEYWORD, null, values);
		} catch (Exception e) {
			LogPrint.e("insertKeyword() occurred Exception!", e);
		} finally {
			if(db != null) db.close();			
		}
	}

	/**
	 * Method Name : insertProductTargetingInfo(String url, String pcode, String id, String siteCode, String productCode)
	 * 코드 설명 : DB에 수집된 URL 중 pcode를 삽입하는 함수
	 * <br> 삽입 후 DB상 저장된 갯수를 구하여 n개 이상일 경우
	 * 초과된 데이터(row)를 삭제한다.
	 * 
	 * @param url 웹서핑하던 페이지의 URL
	 * @param pcode 쇼핑몰의 상품 고유값
	 * @param id 해당 광고의 id
	 * @param siteCode 해당 광고의 sitecode
	 * @param productCode 해당 광고의 productcode
	 * @return void
	 */
	protected void insertProductTargetingInfo(String url, String pcode, String id, String siteCode, String productCode) {

		LogPrint.d("Call DBAdapter insertProductTargetingInfo()");
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DBAdapter.COL_URL, url);
			values.put(DBAdapter.COL_PCODE, pcode);
			values.put(DBAdapter.COL_ID, id);
			values.put(DBAdapter.COL_SITE_CODE, siteCode);
			values.put(DBAdapter.COL_PRODUCT_CODE, productCode);
			// The date comes from DateManager at insert time. Every "newest first" query and trim
			// sorts on this text.
			values.put(DBAdapter.COL_DATE, DateManager.getDateTime());
			db.insert(TABLE_PRODUCT_INFO, null, values);
		} catch (Exception e) {
			LogPrint.e("insertProductTargetingInfo() occurred Exception!", e);
		} finally {
			if(db != null) db.close();			
		}

		// Runs after the connection above is closed, opens its own, and runs even if the insert
		// failed.
		removeOverLowsProductTargeting();
	
	}
	
	/**
	 * Method Name : insertProductTargetingInfo
	 * 코드 설명 : DB에 수집된 상품 정보를 삽입하는 함수
	 * <br> 삽입 후 DB상 저장된 갯수를 구하여 n개 이상일 경우
	 * 초과된 데이터(row)를 삭제한다.
	 * 
	 * @param url
	 * @param title
	 * @param id
	 * @param siteCode
	 * @param price
	 * @param imageUrl
	 * @param productCode
	 * @return void 
	 */
	protected void insertProductTargetingInfo(String url, String title, String id, String siteCode, String price, String imageUrl, String productCode) {

		LogPrint.d("Call DBAdapter insertProductTargetingInfo()");
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DBAdapter.COL_URL, url);
			values.put(DBAdapter.COL_TITLE, title);
			values.put(DBAdapter.COL_PRICE, price);
			values.put(DBAdapter.COL_ID, id);
			values.put(DBAdapter.COL_URL_IMG, imageUrl);
			values.put(DBAdapter.COL_PRODUCT_CODE, productCode);
			values.put(DBAdapter.COL_SITE_CODE, siteCode);
			values.put(DBAdapter.COL_DATE, DateManager.getDateTime());
			
			db.insert(TABLE_PRODUCT_INFO, null, values);
		} catch (Exception e) {
			LogPrint.e("insertProductTargetingInfo() occurred Exception!", e);
		} finally {
			if(db != null) db.close();			
		}

		// Runs after the connection above is closed, opens its own, and runs even if the insert
		// failed.
		removeOverLowsProductTargeting();
	
	}


	/**
	 * Method Name : insertURLTargetingInfo(String url)
	 * 코드 설명 : DB에 수신된 URL을 저장하는 함수
	 * 
	 * @param url 수신된 URL 
	 * @return void
	 */
	protected void insertURLTargetingInfo(String url) {

		LogPrint.d("Call DBAdapter insertURLTargetingInfo()");
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(DBAdapter.COL_URL, url);
			values.put(DBAdapter.COL_DATE, DateManager.getDateTime());
			db.insert(TABLE_URL_TARGETING, null, values);
		} catch (Exception e) {
			LogPrint.e("insertURLTargetingInfo() occurred Exception!", e);
		} finally {
			if(db != null) db.close();			
		}
	}

	/**
	 * Method Name : isAppInfoNone()
	 * 코드 설명 : 앱이 설치 되고 한번도 실행이 되지 않았는지 조회(initApp 실행되지 않았는지)
	 * 
	 * @return boolean DB에 앱 정보가 없으면 true, 있으면 false
	 */
	public boolean isAppInfoNone() {

		SQLiteDatabase db = null;
		boolean isNone = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_APP_INFO, null);
			// A failed query leaves isNone false, so an error reads as app info being present.
			if (cursor.getCount() > 0) {
				isNone = false;
			} else {
				isNone = true;
			}
		} catch (Exception e) {
			LogPrint.e("isAppInfoNone() occurred Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if(db != null) db.close();			
		}

		return isNone;
	}

	/**
	 * Method Name : isAppInfoCurrentCode(Context context)
	 * 코드 설명 : DB에 initApp 실행시 저장되고 있는 appCode 를 사용하여 서버에서 받아오는 wl/sos값을 DB에 다시 저장할 것인지 확인
	 *		<br>upate기능에서 사용한다.
	 * @param context 
	 * @return boolean 현재의 appCode를 DB에서 확인하여 리턴, appCode가 없으면 false, 있으면 true
	 */
	protected boolean isAppInfoCurrentCode(Context context) {
		SQLiteDatabase db = null;
		boolean isCode = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			// Looks for the code stored in SpManager under "Key.FENNERA_APP_UNIQUE_CODE". Returns
			// false when no row matches or the query fails.
			cursor = db.rawQuery("SELECT appCode FROM " + TABLE_APP_INFO	+ " WHERE appCode = ?", new String[] { SpManager.getString(context, "Key.FENNERA_APP_UNIQUE_CODE") });
			if (cursor != null && cursor.moveToFirst()) {
				isCode = true;
			} else {
				isCode = false;
			}
		} catch (Exception e) {
			LogPrint.e("isAppInfoCurrentCode() occurred Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if(db != null) db.close();			
		}

		return isCode;
	}

	/**
	 * Method Name : isURLTargetingInfo(String url)
	 * 코드 설명 : DB에 이미 수신된 url인지 확인
	 * 
	 * @param url 중복인지 확인하고자 하는 URL 
	 * @return boolean DB에 수신된 URL 정보가 있으면 true, 없으면 false
	 */
	protected boolean isURLTargetingInfo(String url) {
		url = url.replaceAll("http://m.", "").replaceAll("http://", "").replaceAll("www.", "");
		SQLiteDatabase db = null;
		boolean isURL = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_URL_TARGETING + " where url = ?", new String[] { url });
			if (cursor.getCount() > 0) {
				isURL = true;
			} else {
				isURL = false;
			}
		} catch (Exception e) {
			LogPrint.e("isURLTargetingInfo() occurred Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();			
		}

		return isURL;
	}

	/**
	 * Method Name : isFirstURLTargetingInfo(String url)
	 * 코드 설명 : 가장 마지막 ud 값과 현재 접속한 페이지의 URL 값이 같은 지 여부
	 * 
	 * @param url 가장 최신 URL과 값이 같은지 여부를 판별할 URL
	 * @return boolean	가장 최근 URL 값과 같을 경우 true, 다를 경우 false
	 */
	protected boolean isFirstURLTargetingInfo(String url) {

		url = url.replaceAll("http://m.", "").replaceAll("http://", "").replaceAll("www.", "");

		SQLiteDatabase db = null;
		boolean isURL = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_URL_TARGETING + " order by " + DBAdapter.COL_DATE + " desc", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				String getFirstItem = cursor.getString(cursor.getColumnIndex(COL_URL));
				if (getFirstItem.equals(url)) {
					isURL = true;
				} else {
					isURL = false;
				}
			} else {
				isURL = false;
			}

		} catch (Exception e) {
			LogPrint.e("isFirstURLTargetingInfo() occurred Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();			
		}

		return isURL;
	}
	
	/**
	 * Method Name : isFirstKeywordTargetingInfo(String keyword)
	 * 코드 설명 : 가장 최근 검색 키워드 값과 현재 접속에서 입력한 검색 키워드 값이 같은 지 여부
	 * @param keyword 가장 최근 검색 키워드 값과 중복 확인할 값
	 * @return boolean	가장 최근 keyword 값과 같을 경우 true, 다를 경우 false
	 */
	protected boolean isFirstKeywordTargetingInfo(String keyword) {
		SQLiteDatabase db = null;
		boolean isURL = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_SEARCH_KEYWORD + " order by " + DBAdapter.COL_DATE + " desc", null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				String getFirstItem = cursor.getString(cursor.getColumnIndex(COL_KEYWORD));
				if (getFirstItem.equals(keyword)) {
					isURL = true;
				} else {
					isURL = false;
				}
			} else {
				isURL = false;
			}

		} catch (Exception e) {
			LogPrint.e("isFirstKeywordTargetingInfo() occurred Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();			
		}

		return isURL;
	}

	
	/**
	 * Method Name : getCheckConversionCPC(String domain)
	 * 코드 설명 : 해당 도메인에 대한 Conversion 체크
	 * 
	 * @param domain Conversion 을 체크할 도메인
	 * @return String cpc date
	 */
	protected String getCheckConversionCPC(String domain) {

		SQLiteDatabase db = null;
		String cpcDate = "";
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			// Returns "" when the authority has no stored row or the query fails. Otherwise
			// returns cpcDate from the first matching row.
			cursor = db.rawQuery("SELECT cpcDate FROM " + DBAdapter.TABLE_CONVERSION + " WHERE url = ?", new String[] { TargetingUtils.domainAuthority(domain) });
			if (cursor != null && cursor.moveToFirst()) {
				cpcDate = cursor.getString(cursor.getColumnIndex(COL_DATE_CPC));
			}
		} catch (Exception e) {
			LogPrint.e("getCheckConversionCPC() occurred Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();			
		}
		return cpcDate;
	}
	
	/**
	 * Method Name : getPackageToAdId
	 * 코드 설명 : 패키지 네임에 해당하는 광고 아이디 값을 리턴.
	 * @param packageName
	 * @return 패키지 네임으로 검색된 광고 아이디 값을 '|'로 연결한 문자열<br>
	 * ex) 1k6wfuj|1k6wfuj  
	 */
	protected String getPackageToAdId(String packageName) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		String adIDs = "";
		try {


			db = getWritableDatabase();

			String sql = "SELECT "+COL_ID+" FROM " + TABLE_APP_TARGETING + " WHERE "+COL_PACKAGE_NAME+" = ?";
			cursor = db.rawQuery(sql, new String[] { packageName });
			while(cursor.moveToNext()){
				
				String adId = cursor.getString(cursor.getColumnIndex(COL_ID));
				// Each id gets a leading '|', and the first one is cut off below. Ids "a" and "b"
				// give "|a|b", then "a|b". No match returns "".
				adIDs = adIDs+"|"+adId;
			}
			

		} catch (Exception e) {
			LogPrint.e("getPackageToAdId() occurred Exception!", e);

		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		
		// Also reached after an exception, returning whatever ids were read before it.
		if(!TextUtils.isEmpty(adIDs)){
			adIDs = adIDs.substring(1);
		}
		
		return adIDs;
	}
	
	/**
	 * Method Name : isAppInfoNone(String appCode)
	 * 코드 설명 : DB에 해당 appCode의 앱 정보가 있는지 체크
	 * @param appCode
	 * @return boolean DB에 앱 정보가 없으면 true, 있으면 false
	 */
	protected boolean isAppInfoNone(String appCode) {

		SQLiteDatabase db = null;
		boolean isNone = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_APP_INFO +" WHERE " +COL_APP_CODE +" = ?", new String[] { appCode });
			// A failed query leaves isNone false, so an error reads as this appCode being present.
			if (cursor.getCount() > 0) {
				isNone = false;
			} else {
				isNone = true;
			}
		} catch (Exception e) {
			LogPrint.e("isAppInfoNone() occurred Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();			
		}
		return isNone;
	}
	
	/**
	 * Method Name : getAppInfoList()
	 * 코드 설명 : 앱 리스트 정보
	 * @return AppInfoModel 리스트, 데이터가 없으면 null
	 */
	protected ArrayList<AppInfoModel> getAppInfoList() {

		ArrayList<AppInfoModel> appInfoList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + DBAdapter.TABLE_APP_INFO, null);
			if (cursor != null && cursor.getCount() > 0) {
				
				appInfoList = new ArrayList<AppInfoModel>();
				while (cursor.moveToNext()) {
					
					// the table holds the app code alone: the row's place stands for seq, and the type is 0
					appInfoList.add(new AppInfoModel(cursor.getPosition(), cursor.getString(0), 0));
				}
			}

		} catch (Exception e) {
			LogPrint.e("getAppInfoList() occurred Exception!", e);
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}

		return appInfoList;

	}

	/**
	 * Method Name : isTargetAD(String domain)
	 * 코드 설명 : DB에 해당 domain에 해당하는 추천 광고가 있는 여부 확인
	 * 
	 * @param domain 추천광고가 있는지 여부를 확인할 URL
	 * @return boolean DB상 추천 광고가 있을 경우 true, 없을 경우 false	
	 */
	protected boolean isTargetAD(String domain) {
		LogPrint.d("isTargetAD()","parameter url - "+domain);
		domain = "http://"+domain;
		SQLiteDatabase db = null;
		boolean isURL = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			String sql = "SELECT * FROM " + DBAdapter.TABLE_LIST + " WHERE " + DBAdapter.COL_URL + " LIKE ?";
			String pattern = "%" + domain.replaceAll("http://m." , "").replaceAll("http://" , "").replaceAll("www." , "") + "%";
			LogPrint.d("isTargetAD()","sql - "+sql+" : "+pattern);
			cursor = db.rawQuery(sql, new String[] { pattern });
			if (cursor.getCount() > 0) {
				isURL = true;
			} else {
				isURL = false;
			}

		} catch (Exception e) {
			LogPrint.e("isTargetAD() occurred Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();			
		}

		return isURL;
	}

	/**
	 * Method Name : isProductTargetingInfo()
	 * 코드 설명 : 최근 수신된 URL이 있는 지 여부 확인
	 * @return boolean 최근 수신된 URL이 있으면 true, 없으면 fasle
	 */
	protected boolean isProductTargetingInfo() {

		SQLiteDatabase db = null;
		boolean isURL = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCT_INFO, null);
			if (cursor.getCount() > 0) {
				isURL = true;
			} else {
				isURL = false;
			}
		} catch (Exception e) {
			LogPrint.e("isProductTargetingInfo() Exception!", e);
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return isURL;
	}

	/**
	 * Method Name : isProductTargetingInfo(String productCode)
	 * 코드 설명 : 해당 product code를 갖는 상품이 있는 지 확인
	 * @param productCode 확인 대상 product code
	 * @return true 해당 productcode를 갖는 상품정보가 있으면 true<br>
     * 			 없으면 fasle
	 */
	protected boolean isProductTargetingInfo(String productCode) {

		SQLiteDatabase db = null;
		boolean isURL = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCT_INFO + " where " + COL_PRODUCT_CODE + " = ?", new String[] { productCode });
			if (cursor.getCount() > 0) {
				isURL = true;
			} else {
				isURL = false;
			}
		} catch (Exception e) {
			LogPrint.e("isProductTargetingInfo(String productCode) Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();			
		}
		return isURL;
	}	
	
	/**
	 * Method Name : isProductTargetingInfoCheckedPcode(String pCode)
	 * 코드 설명 : 해당 pcode 상품이 중복인지 확인<br>
	 *		새로운 상품이 들어 왔을 때 중복을 체크하기 위해 사용된다.
	 * @param pCode 중복인지 확인할 제품코드
	 * @return boolean	중복일 경우 true, 중복이 아닐 경우 false
	 */
	protected boolean isProductTargetingInfoCheckedPcode(String pCode) {

		SQLiteDatabase db = null;
		boolean isURL = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCT_INFO + " where "
					+ DBAdapter.COL_PCODE + " = ?", new String[] { pCode });
			if (cursor.getCount() > 0) {
				isURL = true;
			} else {
				isURL = false;
			}
		} catch (Exception e) {
			LogPrint.e("isProductTargetingInfo(String productCode) Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();			
		}
		return isURL;
	}

	/**
	 * Method Name : isProductTargetingInfoURL(String productURL)
	 * 코드 설명 : 해당 url에 해당하는 product가 이전에 저장된 기록이 있는지를 확인<br>
	 * @param productURL 상품이 저장된 페이지의 URL
	 * @return boolean 저장된 기록이 있으면 true, 아니면 false
	 */
	protected boolean isProductTargetingInfoURL(String productURL) {

		SQLiteDatabase db = null;
		boolean isURL = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();

			// Exact match on the stored url, without the prefix stripping used for URL targeting.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCT_INFO + " where "+COL_URL+" = ?", new String[] { productURL });

			if(cursor != null && cursor.moveToNext()){
				LogPrint.d("이미 수집한 상품임...!!!");
				isURL = true;
			}else{
				LogPrint.d("수집 데이터 없음....!!!");
				isURL = false;
			}
		} catch (Exception e) {
			LogPrint.e("isProductTargetingInfoURL(String productURL) Exception!", e);
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return isURL;
	}

	protected boolean isProductTargetingInfoURLFirst(String productURL) {

		SQLiteDatabase db = null;
		boolean isURL = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();

			// Compares only with the newest row by date text. An empty table returns false.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCT_INFO +" order by "+COL_DATE+" desc", null);

			if(cursor != null && cursor.moveToNext()){
				String prevProductURL = cursor.getString(cursor.getColumnIndex(COL_URL));
				LogPrint.d("현재 수집된 상품 URL", productURL);
				LogPrint.d("가장 마지막 상품 URL", prevProductURL);
				if(prevProductURL.equals(productURL)){
					isURL = true;
				}else{
					isURL = false;
				}
			}else{
				isURL = false;
			}
		} catch (Exception e) {
			LogPrint.e("isProductTargetingInfoURL(String productURL) Exception!", e);
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return isURL;
	}

	/**
	 * Method Name : getAdIDRandom(String domain)
	 * 코드 설명 : WL당 광고 리스트 중 무작위 광고를 도메인을 비교하여 찾아오는 함수
	 * <br>광고리스트 중 1개만 존재할 경우 해당 정보를 추출
	 * @param domain 광고 정보를 요청하는 URL
	 * @return AdModel 	해당 도메인에 해당하는 1개의 광고 정보
	 */
	protected AdModel getAdIDRandom(String domain) {

		SQLiteDatabase db = null;
		AdModel adModel = null;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			// A row matches when its url contains domainAuthority(domain) as a substring. No match
			// returns null.
			cursor = db.rawQuery("SELECT * FROM " + DBAdapter.TABLE_LIST + " WHERE " + DBAdapter.COL_URL 
					+ " LIKE ?", new String[] { "%" + TargetingUtils.domainAuthority(domain) + "%" });
			if (cursor != null && cursor.getCount() != 0) {
				if (cursor.getCount() > 1) {
					Random rand = new Random();
					// pick lies in 0 to count-1, and the loop advances the cursor pick+1 times.
					// With 4 rows, pick 2 reads the third row.
					int pick = rand.nextInt(cursor.getCount());
					for (int i = 0; i < cursor.getCount(); i++) {
						cursor.moveToNext();
						if (i == pick) {
							adModel = new AdModel(
									cursor.getInt(cursor.getColumnIndex(COL_SEQ)),
									cursor.getString(cursor.getColumnIndex(COL_URL)),
									cursor.getString(cursor.getColumnIndex(COL_ID)),
									cursor.getString(cursor.getColumnIndex(COL_SITE_CODE)));
							break;
						}
					}
				} else {
					// A single match skips Random and reads that row.
					cursor.moveToFirst();
					adModel = new AdModel(
							cursor.getInt(cursor.getColumnIndex(COL_SEQ)),
							cursor.getString(cursor.getColumnIndex(COL_URL)),
							cursor.getString(cursor.getColumnIndex(COL_ID)),
							cursor.getString(cursor.getColumnIndex(COL_SITE_CODE)));
				}
			}

		} catch (Exception e) {
			LogPrint.e("getAdIDRandom() Exception!", e);
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return adModel;
	}

	/**
	 * Method Name : getAdICon(String domain)
	 * 코드 설명 : WL당 광고 리스트 중 도메인에 해당하는 첫 광고의 icon값을 반환
	 * @param domain 현재 접속하고자 하는 URL
	 * @return String 현재 접속하는 URL이 WL 에 명시되어 있는 경우 해당 ICON URL 값을, 없을 경우 빈 문자열 반환
	 */
	protected String getAdICon(String domain) {

		SQLiteDatabase db = null;
		String iconURL = "";
		Cursor cursor = null;
		try {

			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT icon FROM " + DBAdapter.TABLE_LIST + " WHERE " + DBAdapter.COL_URL + " LIKE ?", new String[] { "%" + TargetingUtils.domainAuthority(domain) + "%" });
			if (cursor != null && cursor.moveToFirst()) {
				iconURL = cursor.getString(0);
			}

		} catch (Exception e) {
			LogPrint.e("getAdICon() Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();			
		}
		return iconURL;
	}

	/**
	 * Method Name : getProductTargetingInfoList()
	 * 코드 설명 : 저장되어 있는 SOS information을 ArrayList화 하여<br>
	 * 최근 날짜부터 오래된 순서대로 정렬 
	 * @return	ArrayList<ProductModel>	productTargetingInfo를 보관한 ProductModel객체의 ArrayList
	 */
	public ArrayList<ProductModel> getProductTargetingInfoList() {
		// -1 requests every row, newest first.
		return getProductTargetingInfoList(-1);
	}
	public ArrayList<ProductModel> getProductTargetingInfoList(int count) {

		ArrayList<ProductModel> productTargetingInfoList = new ArrayList<ProductModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = getWritableDatabase();
			// A count of 0 or less adds no LIMIT. A count of 3 appends " LIMIT 0, 3" and returns
			// the 3 newest rows by date text.
			String sql = "SELECT * FROM " + TABLE_PRODUCT_INFO + " order by " + DBAdapter.COL_DATE + " desc"+(count > 0 ? " LIMIT 0, "+count : "");
			cursor = db.rawQuery(sql, null);
			
			while (cursor != null && cursor.moveToNext()) {
				String prevUrl = cursor.getString(cursor.getColumnIndex(DBAdapter.COL_URL));
				ProductModel pTModel = new ProductModel(
						cursor.getInt(cursor.getColumnIndex(COL_SEQ)),
						prevUrl,
						cursor.getString(cursor.getColumnIndex(COL_ID)),
						cursor.getString(cursor.getColumnIndex(COL_SITE_CODE)),
						cursor.getString(cursor.getColumnIndex(COL_PCODE)),
						cursor.getString(cursor.getColumnIndex(COL_TITLE)),
						cursor.getString(cursor.getColumnIndex(COL_PRICE)),
						cursor.getString(cursor.getColumnIndex(COL_URL_IMG)),
						cursor.getInt(cursor.getColumnIndex(COL_IMPRESSION)),
						cursor.getInt(cursor.getColumnIndex(COL_CPC)),
						cursor.getString(cursor.getColumnIndex(COL_PRODUCT_CODE)),
						cursor.getString(cursor.getColumnIndex(COL_DATE)),
						"");
				// Every row from this table is tagged "SR", the gubun that removeProductInfo uses
				// to route deletions back to this table.
				pTModel.setGubun("SR");
				productTargetingInfoList.add(pTModel);
			}
		} catch (Exception e) {
			LogPrint.e("getProductTargetingInfoList() Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();			
		}

		return productTargetingInfoList;
	}

	/**
	 * Method Name : getKeywordTargetingInfo()
	 * 코드 설명 : 저장되어 있는 keyword information을 ArrayList화 하여<br>
	 * 최근 날짜부터 오래된 순서대로 정렬 
	 * @return	ArrayList<ProductModel>	keywordInfo를 보관한 ProductModel객체의 ArrayList
	 */
	protected ArrayList<ProductModel> getKeywordTargetingInfo() {

		ArrayList<ProductModel> keywordTargetingInfoList = new ArrayList<ProductModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + DBAdapter.TABLE_SEARCH_KEYWORD + " order by " + DBAdapter.COL_DATE + " desc", null);
			while (cursor != null && cursor.moveToNext()) {
				
				ProductModel pTModel = new ProductModel(
						cursor.getInt(cursor.getColumnIndex(COL_SEQ)), 
						cursor.getString(cursor.getColumnIndex(COL_KEYWORD)), 
						cursor.getString(cursor.getColumnIndex(COL_DATE)));
				
				keywordTargetingInfoList.add(pTModel);
			}
		} catch (Exception e) {
			LogPrint.e("getKeywordTargetingInfo() Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();
		}
		return keywordTargetingInfoList;
	}
	
	/**
	 * Method Name : getURLTargetingInfo()
	 * 코드 설명 : 저장되어 있는 UM information을 ArrayList화 하여<br>
	 * 최근 날짜부터 오래된 순서대로 정렬 
	 * @return	ArrayList<ProductModel>	UMInfo를 보관한 ProductModel객체의 ArrayList
	 */
	protected ArrayList<ProductModel> getURLTargetingInfo() {
		ArrayList<ProductModel> urlTargetingInfoList = new ArrayList<ProductModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();			
			cursor = db.rawQuery("SELECT * FROM " + DBAdapter.TABLE_URL_TARGETING + " order by " + DBAdapter.COL_DATE + " desc", null);
			while (cursor != null && cursor.moveToNext()) {
				ProductModel pTModel = new ProductModel();
				pTModel.setSeq(cursor.getInt(cursor .getColumnIndex(COL_SEQ)));
				pTModel.setUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));
				pTModel.setDate(cursor.getString(cursor.getColumnIndex(COL_DATE)));
				urlTargetingInfoList.add(pTModel);
			}
		} catch (Exception e) {
			LogPrint.e("getURLTargetingInfo() Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();
		}
		return urlTargetingInfoList;
	}
	
	/**
	 * Method Name : removeOverLowsSearchKeyword()
	 * 코드 설명 : 수신받은 검색 키워드 정보중 최대 저장 개수를 넘은 데이터를 삭제 처리<br> 
	 * @return	void 
	 */
	protected void removeOverLowsSearchKeyword() {
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + DBAdapter.TABLE_SEARCH_KEYWORD + " order by " + DBAdapter.COL_DATE + " desc", null);
			int index = 0;
			
			// Keeps the SAVE_MAX_COUNT newest keywords, ordered by the text of the date column.
			// With 7 rows the 2 oldest are deleted; with 5 or fewer nothing is.
			if (cursor.getCount() > SAVE_MAX_COUNT) {
				// SAVE_MAX_COUNT  개 이상부터는 지워 버림
				while (cursor != null && cursor.moveToNext()) {
					index++;	
					int seq = cursor.getInt(0);
					String keyword = cursor.getString(1);
					String date = cursor.getString(2);
					LogPrint.line();
					LogPrint.d("index", index);
					LogPrint.d("seq", seq);
					LogPrint.d("keyword", keyword);
					LogPrint.d("date", date);
					
					if (index > SAVE_MAX_COUNT) {
						LogPrint.d("삭제 처리 완료");
						String sql = String.format("DELETE FROM " + TABLE_SEARCH_KEYWORD + " where " + DBAdapter.COL_SEQ + "=" + seq);	            
						db.execSQL(sql);
					}
				}
			}
		} catch (Exception e) {
			LogPrint.e("removeOverLowsSearchKeyword() Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();
		}
	}
	
	/**
	 * Method Name : removeOverLowsProductTargeting()
	 * 코드 설명 : 수신받은 SOS 정보가 최대 저장 개수를 넘으면 최근 SAVE_MAX_COUNT 개만 남기고 삭제 처리<br> 
	 * @return	void 
	 */
	protected void removeOverLowsProductTargeting() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			
			String sql = "SELECT * FROM " + TABLE_PRODUCT_INFO + " order by " + DBAdapter.COL_DATE + " desc";
			cursor = db.rawQuery(sql, null);
			
			int index = 0;
			// Trimming starts only once the table holds more than SAVE_MAX_COUNT_PRODUCT_TARGETING
			// rows, but it then keeps just the SAVE_MAX_COUNT newest by date. With 10 rows nothing
			// is removed. An 11th insert drops the table to 5, deleting the rows at positions 6 to
			// 11.
			if (cursor.getCount() > SAVE_MAX_COUNT_PRODUCT_TARGETING) {
				// SAVE_MAX_COUNT_PRODUCT_TARGETING 개를 넘으면 SAVE_MAX_COUNT 개 이후부터 지워 버림
				while (cursor != null && cursor.moveToNext()) {
					index++;
					int seq = cursor.getInt(cursor.getColumnIndex(COL_SEQ));
					String url = cursor.getString(cursor.getColumnIndex(COL_URL));
					String title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
					String date = cursor.getString(cursor.getColumnIndex(COL_DATE));
					String productCode = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_CODE));
					LogPrint.line();
					LogPrint.d("index", index);
					LogPrint.d("seq", seq);
					LogPrint.d("title", title);
					LogPrint.d("date", date);
					LogPrint.d("productCode", productCode);

					// index counts from 1 in newest-first order, so positions above SAVE_MAX_COUNT
					// are the older rows, each deleted by its own seq.
					if (index > SAVE_MAX_COUNT) {
						LogPrint.d("삭제 처리 완료");
						sql = String.format("DELETE FROM " + TABLE_PRODUCT_INFO + " where " + DBAdapter.COL_SEQ + "=" + seq);
						db.execSQL(sql);
					}
				}
			}
		} catch (Exception e) {
			LogPrint.e("removeOverLowsProductTargeting() Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();
		}
	}

	/**
	 * Method Name : removeOverLowsURLTargeting()
	 * 코드 설명 : 수신받은 UM의 정보중 최대 저장 개수를 넘은 데이터를 삭제 처리<br> 
	 * @return	void 
	 */
	protected void removeOverLowsURLTargeting() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_URL_TARGETING
					+ " order by " + DBAdapter.COL_DATE + " desc", null);
			int index = 0;
			// Keeps the SAVE_MAX_COUNT newest URLs by date text. With 8 rows the 3 oldest are
			// deleted; with 5 or fewer nothing is.
			if (cursor.getCount() > SAVE_MAX_COUNT) {
				// SAVE_MAX_COUNT 개 이상부터는 지워 버림
				while (cursor != null && cursor.moveToNext()) {
					index++;
					int seq = cursor.getInt(cursor.getColumnIndex(COL_SEQ));
					String url = cursor.getString(cursor.getColumnIndex(COL_URL));
					String date = cursor.getString(cursor.getColumnIndex(COL_DATE));
					LogPrint.line();
					LogPrint.d("index", index);
					LogPrint.d("seq", seq);
					LogPrint.d("url", url);
					LogPrint.d("date", date);

					if (index > SAVE_MAX_COUNT) {
						LogPrint.d("삭제 처리 완료");
						String sql = String.format("DELETE FROM "
								+ TABLE_URL_TARGETING + " where " + DBAdapter.COL_SEQ + "=" + seq);
						db.execSQL(sql);
					}
				}
			}
		} catch (Exception e) {
			LogPrint.e("removeOverLowsURLTargeting() Exception!", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();
		}
	}
	
	/**
	 * Method Name : updateAppInfo(String ucode)
	 * 코드 설명 : AppCode 정보 변경 DB처리
	 * @param ucode AppCode
	 * @return	void 
	 */
	public void updateAppInfo(String ucode) {
		LogPrint.d("Call DBAdapter updateAppInfo()");
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			
			StringBuffer sql = new StringBuffer();
			// There is no WHERE clause, so every row's appCode is replaced. An empty table stays
			// empty, because nothing is inserted.
			sql.append("UPDATE ");
			sql.append(DBAdapter.TABLE_APP_INFO);
			sql.append(" set ");
			sql.append(DBAdapter.COL_APP_CODE);
			sql.append(" = ?");
			
			db.execSQL(sql.toString(), new Object[] { ucode });
			
		} catch (Exception e) {
			LogPrint.e("updateAppInfo() Exception!", e);
		} finally {
			if(db != null) db.close();
		}
	}

    /**
     * Method Name : updateProductTargetingImpression(int seq)
     * 코드 설명 : 광고가 노출될 때 해당 seq의 노출 누적치를 증가 처리
     * @param seq
     * @return	void 
     */
	protected void updateProductTargetingImpression(int seq) {
 
		LogPrint.d("Call DBAdapter updateProductTargetingImpression()");
 
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try {
			db = getWritableDatabase();
			
			// The read and the write are separate statements with no transaction around them. An
			// unknown seq changes nothing.
			cursor = db.rawQuery("SELECT " + DBAdapter.COL_IMPRESSION + " FROM " + DBAdapter.TABLE_PRODUCT_INFO + " where seq =  " + seq, null);
 
			if (cursor != null && cursor.moveToFirst()) {
				int impression = cursor.getInt(cursor.getColumnIndex(COL_IMPRESSION));
				
				StringBuffer sql = new StringBuffer();
				sql.append("UPDATE ");
				sql.append(DBAdapter.TABLE_PRODUCT_INFO);
				sql.append(" set ");
				sql.append(DBAdapter.COL_IMPRESSION);
				// The new value is written as quoted text, and the integer column's affinity
				// stores it as a number. A stored 2 becomes 3.
				sql.append(" = '");
				sql.append(impression + 1);
				sql.append("'");
				sql.append(" where ");
				sql.append("seq =");
				sql.append(seq);
				
				db.execSQL(sql.toString());
			}
		} catch (Exception e) {
			LogPrint.e("updateProductTargetingImpression() Exception!", e);
			
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
	}

	/**
	 * Method Name : updateConversionDate(String domain)
	 * 코드 설명 :  전송받은 URL에 대하여 conversion 날짜 저장, 동일한 URL이 있을 경우 날짜를 업데이트, 없으면 새로 저장
	 * @param domain
	 * @return	void 
	 */
	protected void updateConversionDate(String domain) {
 
		LogPrint.d("Call DBAdapter updateConversionDate()");
 
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Rows are keyed on domainAuthority(domain), the same key getCheckConversionCPC looks up.
		// The first call for an authority inserts its row; later calls only refresh cpcDate.
		String urlAuth = TargetingUtils.domainAuthority(domain);
		
		try {
			db = getWritableDatabase();
			
			cursor = db.rawQuery("SELECT " + DBAdapter.COL_URL 
					+ " FROM " + DBAdapter.TABLE_CONVERSION + " where "
					+ COL_URL + " = ?", new String[] { urlAuth });
 
			if (cursor != null && cursor.moveToFirst()) {
				LogPrint.d(urlAuth + "사이트 db에 있음. 업데이트 실행");
 
				StringBuffer sql = new StringBuffer();
				sql.append("UPDATE ");
				sql.append(DBAdapter.TABLE_CONVERSION);
				sql.append(" set ");
				sql.append(DBAdapter.COL_DATE_CPC);
				sql.append(" = '");
				sql.append(DateManager.getDateTime());
				sql.append("' ");
				sql.append(" where ");
				sql.append(DBAdapter.COL_URL);
				sql.append(" = ?");
				db.execSQL(sql.toString(), new Object[] { urlAuth });
				
			} else {
				LogPrint.d(urlAuth + "사이트 db에 없음. 인서트 실행");
				
				ContentValues values = new ContentValues();
				values.put(DBAdapter.COL_URL, urlAuth);
				values.put(DBAdapter.COL_DATE_CPC,  DateManager.getDateTime());
				db.insert(TABLE_CONVERSION, null, values);
			}
		} catch (Exception e) {
			LogPrint.e("updateConversionDate() Exception!", e);
			
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();
		}
	}
	
 	/**
 	 * Method Name : removeProductInfo(Context context, ProductModel pModel)
 	 * 코드 설명 : model의 Gubun 값을 구하여 해당하는 테이블로부터 shared Manager에 저장되어진 seq값과 비교
 	 * <br> 조건에 맞는 데이터(row)를 삭제 처리 한다.
 	 * @param context
 	 * @param pModel
 	 * @return	void
 	 */
	protected void removeProductInfo(Context context, ProductModel pModel) {
 		
 		LogPrint.d("Call DBAdapter removeProductInfo()");
 		FrequencyCheck fCheck = new FrequencyCheck(context);
		try{
		
			//Product의 gubun정보를 가져옴(DB에서 가져온 SR, KL, UM 구분용)
			//SharedManager에 저장된 frequency gubun 정보를 가져옴(최근 seq 정보 구분용)
			if("SR".equals(pModel.getGubun())){
				LogPrint.v("SR 상품 Gubun : "+pModel.getGubun());
				
				LogPrint.v("SR 상품삭제 - seq : "+fCheck.getSharedSeq());
				removeProductTargetingInfoRow(DBAdapter.COL_SEQ, ""+fCheck.getSharedSeq());
			}else if("KL".equals(pModel.getGubun())){
				LogPrint.v("KL 상품 Gubun : "+pModel.getGubun());
				
				LogPrint.v("KL 상품삭제 - seq : "+fCheck.getSharedSeqKeyword());
				removeKeywordTargetingInfoRow(DBAdapter.COL_SEQ, ""+fCheck.getSharedSeqKeyword());
			}else if("UM".equals(pModel.getGubun())){
				LogPrint.v("UM 상품 Gubun : "+pModel.getGubun());
				
				LogPrint.v("UM 상품삭제 - seq : "+fCheck.getSharedSeqUrl());
				removeUrlTargetingInfoRow(DBAdapter.COL_SEQ, ""+fCheck.getSharedSeqUrl());
			}else{
				LogPrint.v("일치하는 상품이 아님 model Gubun : "+pModel.getGubun());
				LogPrint.v("일치하는 상품이 아님 DB Gubun : "+fCheck.getFrequencyGubun());
				LogPrint.v("일치하는 상품이 아님 - 삭제할 데이터 없음");
			} 
		}catch(Exception e){
			LogPrint.e("removeProductInfo() Exception!", e);
		}
	}
	
	/**
	 * Method Name : checkTargetingProduct(Context context, ProductModel pModel)
	 * 코드 설명 : fqGubun 값을 SR, KL, UM로 변환하여,
	 * 해당 상품의 gubun값과 비교하여 정상아닐시 0을 정상적일때 fqGubunType 값을 리턴
	 * 
	 * @param context
	 * @param pModel 검사하고자 하는 상품 pModel 값
	 * @return int 정상적이지 않으면 0, 정상적이면 해당 fqGubunType 값을 리턴
	 */
	private int checkTargetingProduct(Context context, ProductModel pModel) {
		FrequencyCheck fCheck = new FrequencyCheck(context);
		int fqGubunType = fCheck.getFrequencyGubun();
		String stringFQ = null;
		// Frequency types map 1 to SR, 3 to KL and 4 to UM. Any other value leaves stringFQ null.
		switch(fqGubunType){
		case 1:
			stringFQ = "SR";
			break;
		case 3:
			stringFQ = "KL";
			break;
		case 4:
			stringFQ = "UM";
			break;
		default:
			break;
		}	
		
		// Returns 0 when the type has no mapping or the model's trimmed gubun differs from it.
		// pModel's gubun must be non-null, since trim on null throws and nothing here catches it.
		if(stringFQ == null || !stringFQ.equals(pModel.getGubun().trim()) ){
			fqGubunType = 0;
		}
		return fqGubunType;
	}
 
	/**
	 * Method Name : removeAllADList()
	 * 코드 설명 : DB에 저장된 모든 AD List를 삭제 처리
	 * @return	void
	 */
	protected void removeAllADList() {
		LogPrint.d("Call DBAdapter removeAllADList()");
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			String sql = String.format("DELETE FROM " + DBAdapter.TABLE_LIST);
			db.execSQL(sql);
		} catch (Exception e) {
			LogPrint.e("removeAllADList() Exception!", e);
		} finally {
			if(db != null) db.close();			
		}
	}
 
	/**
	 * Method Name : getMcAdTypeInfoList()
	 * 코드 설명 : DB에 저장된 모든 AdMcInfo List 리턴 처리
	 * 
	 * @return ArrayList<AdMcInfo> DB에 저장된 모든 AdMcInfo List
	 */
	public ArrayList<AdMcInfo> getMcAdTypeInfoList() {
		ArrayList<AdMcInfo> mcAdTypeInfoList = new ArrayList<AdMcInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + DBAdapter.TABLE_MC_AD_INFO, null);
			while (cursor != null && cursor.moveToNext()) {
 
				// mc and us sit in text columns, and getInt converts the stored text back to
				// numbers.
				int mc = cursor.getInt(cursor.getColumnIndex(COL_MC_AD_MC));
				int us = cursor.getInt(cursor.getColumnIndex(COL_MC_AD_US));
				String imgType = cursor.getString(cursor.getColumnIndex(COL_MC_AD_IMGTYPE));
				AdMcInfo pTModel = new AdMcInfo(mc, us, imgType);
				mcAdTypeInfoList.add(pTModel);
			}
		} catch (Exception e) {
			LogPrint.e("getMcAdTypeInfoList()", e);
		} finally {
			if (cursor != null)	cursor.close();			
			if (db != null)	db.close();			
		}
		return mcAdTypeInfoList;
	}

	public AdMcInfo getMcAdTypeInfoByImageType(String pAdImgType) {
		AdMcInfo returnValue = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			
			String sql = "SELECT * FROM " + DBAdapter.TABLE_MC_AD_INFO + " WHERE " + DBAdapter.COL_MC_AD_IMGTYPE + "=?";
			
			cursor = db.rawQuery(sql, new String[] { pAdImgType });
			// Only the first row with this imgtype is used. Returns null when none matches or the
			// query fails.
			if (cursor != null && cursor.moveToNext()) {
				
				int mc = cursor.getInt(cursor.getColumnIndex(COL_MC_AD_MC));
				LogPrint.d("getMcAdTypeInfoByImageType()","mc: "+mc);
				
				int us = cursor.getInt(cursor.getColumnIndex(COL_MC_AD_US));
				LogPrint.d("getMcAdTypeInfoByImageType()","us: "+us);
				
				String imgType = cursor.getString(cursor.getColumnIndex(COL_MC_AD_IMGTYPE));
				LogPrint.d("getMcAdTypeInfoByImageType()","imgType: "+imgType);
				
				returnValue = new AdMcInfo(mc, us, imgType);
			}
		} catch (Exception e) {
			LogPrint.e("getMcAdTypeInfoList()", e);
		} finally {
			if (cursor != null) cursor.close();			
			if (db != null) db.close();
		}
		return returnValue;
	}

	/**
	 * Method Name : insertMcAdInfoList(int mc, int us, String imgType)
	 * 코드 설명 : 광고별 타입(이미지규격) 정보를 DB에 저장
	 * 
	 * @param mc MC(모바일 접속 시 = 1, PC 접속 시 = 2)
	 * @param us US(Android = 1, 그외 = 0)
	 * @param imgType 이미지 규격(아이콘(128*128) = 1 , 폰브랜딩(90*54) = 2, 폰그래픽(234*60) = 3,  표자소형(320*100) = 4, 표자대형(320*480) = 5)
	 */
	public void insertMcAdInfoList(int mc, int us, String imgType) {
 
		LogPrint.d(" Call DBTargetingAdapter insertMcAdInfoList()");
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			ContentValues values = new ContentValues();
			// The integers put here are stored as text by the columns' text affinity.
			values.put(DBAdapter.COL_MC_AD_MC, mc);
			values.put(DBAdapter.COL_MC_AD_US, us);	
			values.put(DBAdapter.COL_MC_AD_IMGTYPE, imgType);		
			db.insert(TABLE_MC_AD_INFO, null, values);
		} catch (Exception e) {
			LogPrint.e("insertMcAdInfoList()", e);
		} finally {
			try{
				// A failure while closing is logged here so it cannot escape the finally block.
				if (db != null) db.close();
			}catch(Exception e){
				LogPrint.e("insertMcAdInfoList() - DB Close Exception!", e);	
			}
		}
	}
 
	/**
	 * Method Name : removeAllMcAdInfoList()
	 * 코드 설명 : DB에 저장된 모든 AdMcInfo List를 삭제 처리
	 * @return	void
	 */
	protected void removeAllMcAdInfoList() {
 
		LogPrint.d("Call DBTargetingAdapter removeAllMcAdInfoList()");
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			String sql = String.format("DELETE FROM " + DBAdapter.TABLE_MC_AD_INFO);
			db.execSQL(sql);
		} catch (Exception e) {
			LogPrint.e("removeAllMcAdInfoList()", e);
		} finally {
			try{
				if (db != null) db.close();
			}catch(Exception e){
				LogPrint.e("removeAllMcAdInfoList() - DB Close Exception!", e);	
			}
		}
	}
	
	/**
	 * Method Name : removeAllAppPackageList()
	 * 코드 설명 : 앱 설치된 패키지 정보를 전부 제거.
	 * @return	void
	 */
	protected void removeAllAppPackageList() {
 
		LogPrint.d("Call DBTargetingAdapter removeAllAppPackageList()");
		SQLiteDatabase db = null;
		
		try {
			db = getWritableDatabase();
			String sql = String.format("DELETE FROM " + DBAdapter.TABLE_APP_TARGETING);
			db.execSQL(sql);
		} catch (Exception e) {
			LogPrint.e("removeAllAppPackageList()", e);
		} finally {
			try{
				if (db != null) db.close();
			}catch(Exception e){
				LogPrint.e("removeAllAppPackageList() - DB Close Exception!", e);	
			}
		}
	}
	
	/**
	 * Method Name : isExistMcAdTypeInfo()
	 * 코드 설명 : 광고별 타입(이미지규격)정보 DB에 존재유무 리턴
	 * @return boolean	DB에 존재하면 True, 존재하지 않으면 False
	 */
	public boolean isExistMcAdTypeInfo() {
		LogPrint.d(" Call DBTargetingAdapter isExistMcAdTypeInfo()");
		SQLiteDatabase db = null;
		boolean isExist = false;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + DBAdapter.TABLE_MC_AD_INFO, null);
			if (cursor.getCount() > 0) {
				isExist = true;
			} else {
				isExist = false;
			}
		} catch (Exception e) {
			LogPrint.e("isExistMcAdTypeInfo()", e);
		} finally {
			if (cursor != null) cursor.close();
			if (db != null) db.close();
		}
		return isExist;
	}
	
 	/**
 	 * Method Name : removeProductTargetingInfoRow(String where, String seq)
 	 * 코드 설명 : 특정 조건(where 컬럼 = seq)에 맞는 데이터(row)를 DB에서 삭제 처리 한다.
 	 * @param where 조건 컬럼명
 	 * @param seq 데이터 DB row id
 	 * @return	void
 	 */
    public void removeProductTargetingInfoRow(String where, String seq) {

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();

            // Only seq is bound. where is concatenated into the SQL as a column name, so callers
            // pass a column constant such as COL_SEQ.
            String sql = "DELETE FROM " + DBAdapter.TABLE_PRODUCT_INFO + " WHERE " + where + "=?";
            db.execSQL(sql, new Object[] { seq });
            
            db.setTransactionSuccessful();
        } catch(Exception e) {
            LogPrint.e("removeProductTargetingInfoRow()", e);
        } finally {
            if(db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }
    
    /**
   	 * Method Name : removeProductTargetingInfoRow()
   	 * 코드 설명 : SR Table 전부 삭제 처리
   	 * @return	void
   	 */
    public void removeProductTargetingInfoRow() {

        SQLiteDatabase db = null;
        try {
        	
            db = getWritableDatabase();
            db.beginTransaction();

            // Empties the product table in one statement, leaving the table itself in place.
            String sql = "DELETE FROM " + DBAdapter.TABLE_PRODUCT_INFO;
            db.execSQL(sql);
            
            db.setTransactionSuccessful();
        } catch(Exception e) {
            LogPrint.e("removeProductTargetingInfoRow()", e);
        } finally {
            if(db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

 	/**
 	 * Method Name : removeKeywordTargetingInfoRow(String where, String seq)
 	 * 코드 설명 : 특정 조건(where 컬럼 = seq)에 맞는 데이터(row)를 DB에서 삭제 처리 한다.
 	 * @param where 조건 컬럼명
 	 * @param seq 데이터 DB row id
 	 * @return	void
 	 */
    public void removeKeywordTargetingInfoRow(String where, String seq) {

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();

            // where is inserted as a column name; only seq is bound.
            String sql = "DELETE FROM " + DBAdapter.TABLE_SEARCH_KEYWORD + " WHERE " + where + "=?";
            db.execSQL(sql, new Object[] { seq });
            
            db.setTransactionSuccessful();
        } catch(Exception e) {
            LogPrint.e("removeProductTargetingInfoRow()", e);
        } finally {
            if(db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }

 	/**
 	 * Method Name : removeUrlTargetingInfoRow(String where, String seq)
 	 * 코드 설명 : 특정 조건(where 컬럼 = seq)에 맞는 데이터(row)를 DB에서 삭제 처리 한다.
 	 * @param where 조건 컬럼명
 	 * @param seq 데이터 DB row id
 	 * @return	void
 	 */
    public void removeUrlTargetingInfoRow(String where, String seq) {

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();

            // where is inserted as a column name; only seq is bound.
            String sql = "DELETE FROM " + DBAdapter.TABLE_URL_TARGETING + " WHERE " + where + "=?";
            db.execSQL(sql, new Object[] { seq });
            
            db.setTransactionSuccessful();
        } catch(Exception e) {
            LogPrint.e("removeProductTargetingInfoRow()", e);
        } finally {
            if(db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }
    
    public void removeUrlTargetingInfoRow() {

        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();

            // Empties the URL table, leaving the table itself in place.
            String sql = "DELETE FROM " + DBAdapter.TABLE_URL_TARGETING;
            db.execSQL(sql);
            
            db.setTransactionSuccessful();
        } catch(Exception e) {
            LogPrint.e("removeProductTargetingInfoRow()", e);
        } finally {
            if(db != null) {
                db.endTransaction();
                db.close();
            }
        }
    }
}
