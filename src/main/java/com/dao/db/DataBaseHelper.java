/*
 * SQLiteOpenHelper for the msd.db file at schema version 1, which creates three tables on first
 * open: food groups, foods and food categories. The column-name constants are package-visible, so
 * dao builds ContentValues with the same names used here. onCreate runs only when the file has no
 * schema yet. onUpgrade does nothing, so raising VERSION leaves existing tables unchanged.
 */
package com.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    // 数据库名字
    final static String DB_NAME = "msd.db";
    //分组表
    final static String GROUP_FOOD_TABLE = "groupFoodTable";
    // 分组的名字id列
    final static String ID = "foodtypeid";
    //分组的名字name列
    final static String GROUP_NAME = "foodtypename";
    //菜品表
    final static String FOOD_TABLE = "foodTable";
    //菜品id
    final static String FOOD_ID = "foodid";
    //菜品名字
    final static String FOOD_NAME = "foodName";
    //菜品价格
    final static String FOOD_PRICE = "foodPrice";
    //菜品会员价单位是元
    final static String FOOD_MEMBER_PRICE = "foodMemberPrice";
    /**
     * A base unit column followed by three numbered unit columns, which dao fills from four
     * separate bean fields.
     */
    final static String FOOD_UNITTOOL = "foodUnitTool";
    final static String FOOD_UNITTOOL1 = "foodUnitTool1";
    final static String FOOD_UNITTOOL2 = "foodUnitTool2";
    final static String FOOD_UNITTOOL3 = "foodUnitTool3";
    //菜品缩略图
    final static String FOOD_PIC = "foodPicture";
    //菜品大图
    final static String FOOD_BIG_PIC = "foodBigPic";
    //菜品是否多规格
    final static String IS_FOOD_SET_MEAL = "isFoodSetMeal";
    //菜品组成套餐的组
    final static String SET_MEAL_DO_TYPE = "foodtypedotype";
    //菜品能组套餐的数量
    final static String SET_MEAL_NUMBER = "foodsetmealnumber";
    //套餐价格
    final static String SET_MEAL_PRICE = "foodsetmealprice";
    // 菜品组成套餐
    final static String IS_SET_MEAL = "foodsetmeal";
    //菜品分类
    final static String FOOD_DOTYPE = "foodDoType";
    //菜品分类表
    final static String FOOD_DOTYPE_TABLE = "foodDoTypeTable";
    //菜品分裂名字
    final static String FOOD_DOTYPE_NAME = "foodDoTypeName";
    //菜品的上下结
    final static String FOOD_STATE = "foodState";
    //菜品的价格方案
    final static String FOOD_PRICE1 = "foodPrice1";
    /**
     * Second and third price-scheme columns; dao writes the same base price into all four price
     * columns on insert.
     */
    final static String FOOD_PRICE2 = "foodPrice2";
    final static String FOOD_PRICE3 = "foodPrice3";
    //分组的的名字id
    final static String GROUP_ID = "foodtypeid";
    //分组的名字
    final static String GROUP_FOOD_NAME = "foodtypename";

    public DataBaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an integer primary key, so SQLite assigns it from the row id when an insert omits
        // it. varchar(255) gives text affinity, and the length is not enforced.
        db.execSQL("CREATE TABLE " + GROUP_FOOD_TABLE + "(_id Integer primary key," + ID + " Integer(255)," + GROUP_FOOD_NAME + " varchar(255)," + IS_SET_MEAL + " Integer(4)," + SET_MEAL_PRICE + " varchar(255)," + SET_MEAL_DO_TYPE + " varchar(255)," + SET_MEAL_NUMBER + " varchar(255))");
        // Food rows repeat the group id and group name columns, so a food's group can be read
        // without a join. GROUP_NAME and GROUP_FOOD_NAME hold the same column name.
        db.execSQL("CREATE TABLE " + FOOD_TABLE + "(_id Integer primary key," + FOOD_ID + " Integer(255)," + ID + " Integer(255)," + GROUP_FOOD_NAME + " varchar(255)," + FOOD_NAME + " varchar(255)," + FOOD_PRICE + " varchar(255)," + FOOD_PRICE1 + " varchar(255)," + FOOD_PRICE2
                + " varcahr(255)," + FOOD_PRICE3 + " varchar(255)," + FOOD_UNITTOOL + " varchar(255)," + FOOD_UNITTOOL1 + " varchar(255)," + FOOD_UNITTOOL2 + " varchar(255)," + FOOD_UNITTOOL3 + " varchar(255)," + FOOD_PIC + " varchar(255)," + FOOD_MEMBER_PRICE + " varchar(255)," + FOOD_BIG_PIC
                + " varchar(255)," + IS_FOOD_SET_MEAL + " Integer(4)," + SET_MEAL_PRICE + " varchar(255)," + FOOD_DOTYPE + " varchar(255)," + FOOD_STATE + " Integer(4))");
        // Category table with only an auto-assigned id and a name.
        db.execSQL("CREATE TABLE " + FOOD_DOTYPE_TABLE + "(_id Integer primary key," + FOOD_DOTYPE_NAME + " varchar(255))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
