/*
 * Creates and versions the local SQLite file Wacow.db that all the DAO classes share. getDatabase
 * keeps one writable handle in a static field and builds a new helper only when there is none or
 * the last one was closed. onCreate makes nine tables, each with an autoincrement _id; column
 * names come from the DAO constants, except in SubCategory, whose names are literals. onUpgrade
 * drops all nine tables and calls onCreate, so any version bump discards every stored row.
 */
package mtel.wacow.localdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mtel.wacow.log.LogUtils;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Process-wide handle reused by every caller of getDatabase; BaseDao also caches it in its own
     * field.
     */
    private static SQLiteDatabase instance;
    private String logTag = DatabaseHelper.class.getSimpleName();

    private static final String DATABASE_NAME = "Wacow.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes all
     * tables.
     */
    private static final int DATABASE_VERSION = 2;

    // 表格名稱
    private static final String TABLE_AREA = "Area";
    private static final String TABLE_SUB_AREA = "SubArea";
    /**
     * ORDER is an SQL keyword, so a table named Order would need quoting in every statement.
     */
    private static final String TABLE_ORDER = "OrderData";
    private static final String TABLE_CATEGORY = "Category";
    private static final String TABLE_SUB_CATEGORY = "SubCategory";
    private static final String TABLE_PRODUCT = "Product";
    private static final String TABLE_BEACON = "Beacon";
    private static final String TABLE_INFO_CATEGORY = "InfoCategory";
    private static final String TABLE_HISTORY_SEARCH = "HistorySearch";


    public DatabaseHelper(Context context, String name,
                           SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    /**
     * Uses the given Context only when a new helper is needed. On that open, getWritableDatabase
     * runs onCreate when the file is new, or onUpgrade when its stored version is lower than
     * DATABASE_VERSION.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        if (instance == null || !instance.isOpen()) {
            DatabaseHelper helper = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
            instance = helper.getWritableDatabase();
        }
        return instance;
    }

    /**
     * All statements share one try, so a failure in one table's SQL skips every later table and is
     * only logged. IF NOT EXISTS lets this run over tables that already exist without error.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_AREA + " (" +
                    AreaDao.COLUMN_ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    AreaDao.COLUMN_1_ID + " INTEGER  NOT NULL ," +
                    AreaDao.COLUMN_NAME + " TEXT " +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SUB_AREA + " (" +
                    SubAreaDao.COLUMN_ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    SubAreaDao.COLUMN_1_ID + " INTEGER  NOT NULL ," +
                    SubAreaDao.COLUMN_NAME + " TEXT ," +
                    SubAreaDao.COLUMN_MAIN_ID + " INTEGER " +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ORDER + " (" +
                    OrderDao.COLUMN_ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    OrderDao.COLUMN_1_ID + " INTEGER  NOT NULL ," +
                    OrderDao.COLUMN_NAME_ZH_TW + " TEXT ," +
                    OrderDao.COLUMN_NAME_ZH_CN + " TEXT ," +
                    OrderDao.COLUMN_NAME_EN_US + " TEXT " +
                    ");");
            // Rows are matched on the CategoryID and SelectType pair, so the same category can
            // appear once under each select type.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_INFO_CATEGORY + " (" +
                    InfoCategoryDao.COLUMN_ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    InfoCategoryDao.COLUMN_1_ID + " INTEGER  NOT NULL ," +
                    InfoCategoryDao.COLUMN_NAME_ZH_TW + " TEXT ," +
                    InfoCategoryDao.COLUMN_NAME_ZH_CN + " TEXT ," +
                    InfoCategoryDao.COLUMN_NAME_EN_US + " TEXT ," +
                    InfoCategoryDao.COLUMN_2_ID + " INTEGER  NOT NULL " +
                    ");");
            // HistorySearchDao writes DateTime as text in yyyy-MM-dd HH:mm:ss form, so string
            // comparison orders it by time.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY_SEARCH + " (" +
                    HistorySearchDao.COLUMN_ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    HistorySearchDao.COLUMN_CONTENT + " TEXT ," +
                    HistorySearchDao.COLUMN_DATE + " DATETIME " +
                    ");");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORY + " (" +
                    CategoryDao.COLUMN_ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    CategoryDao.COLUMN_1_ID + " INTEGER  NOT NULL ," +
                    CategoryDao.COLUMN_NAME_ZH_TW + " TEXT ," +
                    CategoryDao.COLUMN_NAME_ZH_CN + " TEXT ," +
                    CategoryDao.COLUMN_NAME_EN_US + " TEXT " +
                    ");");
            // The column names are spelled out here. CategoryParentID links each row to its
            // parent's CategoryID.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SUB_CATEGORY + " (" +
                    "_id" + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    "CategoryID" + " INTEGER  NOT NULL ," +
                    "CategoryNameTW" + " TEXT ," +
                    "CategoryNameCN" + " TEXT ," +
                    "CategoryNameUS" + " TEXT ," +
                    "CategoryParentID" + " INTEGER " +
                    ");");
            // Product uses category-style column names, and ProductDao's constants carry the same
            // strings.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PRODUCT + " (" +
                    ProductDao.COLUMN_ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    ProductDao.COLUMN_1_ID + " INTEGER  NOT NULL ," +
                    ProductDao.COLUMN_NAME_ZH_TW + " TEXT ," +
                    ProductDao.COLUMN_NAME_ZH_CN + " TEXT ," +
                    ProductDao.COLUMN_NAME_EN_US + " TEXT " +
                    ");");
            // NotificationTime is NOT NULL, so every insert must supply it; BeaconDao writes 0.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_BEACON + " (" +
                    BeaconDao.COLUMN_ID + " INTEGER  PRIMARY KEY AUTOINCREMENT, " +
                    BeaconDao.COLUMN_1_ID + " INTEGER  NOT NULL ," +
                    BeaconDao.COLUMN_2_ID + " INTEGER  NOT NULL ," +
                    BeaconDao.COLUMN_NAME + " TEXT ," +
                    BeaconDao.COLUMN_3_ID + " INTEGER  NOT NULL ," +
                    BeaconDao.COLUMN_TIME + " INTEGER  NOT NULL " +
                    ");");
        } catch (Exception e){
            LogUtils.logException(logTag, " SQL Create error : ", e);
        }

    }

    /**
     * Ignores oldVersion and newVersion: every upgrade drops all nine tables and rebuilds them
     * empty, so all local data has to be saved again afterward.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_AREA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_AREA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INFO_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY_SEARCH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SUB_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BEACON);


        onCreate(db);
    }
}
