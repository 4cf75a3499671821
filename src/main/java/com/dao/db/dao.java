/*
 * Bulk writer that puts lists of group and food beans into the tables defined by DataBaseHelper.
 * Each insert method opens the writable database, wraps the whole list in one transaction and
 * closes the database in finally, so the next call opens it again. An exception from a bean or a
 * put is logged, and the transaction then ends without the success mark, which rolls back every
 * row of that call. Insert failures that only return -1 do not roll anything back.
 */
package com.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bean.FoodMode;
import com.bean.GroupfoodMode;
import com.util.LogUtil;

import java.util.List;

public class dao {

    private DataBaseHelper help;
    /**
     * Reassigned by each insert call and closed at its end, so it does not stay open between
     * calls.
     */
    private SQLiteDatabase db;
    private Cursor cursor;

    public dao(Context context) {
        help = new DataBaseHelper(context);
    }

    public void insertDataToGroupTable(List<GroupfoodMode> lists) {
        db = help.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values;
            for (GroupfoodMode mode : lists) {
                values = new ContentValues();
                values.put(DataBaseHelper.ID, mode.Groupid);
                values.put(DataBaseHelper.GROUP_NAME, mode.Groupname);
                values.put(DataBaseHelper.IS_SET_MEAL, mode.foodsetmeal);
                // Appending an empty string stores the price and the count as text, matching the
                // varchar columns.
                values.put(DataBaseHelper.SET_MEAL_PRICE, mode.foodsetmealprice + "");
                values.put(DataBaseHelper.SET_MEAL_DO_TYPE, mode.foodtypedotype);
                values.put(DataBaseHelper.SET_MEAL_NUMBER, mode.foodsetmealnumber + "");
                db.insert(DataBaseHelper.GROUP_FOOD_TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.ex(e);
        } finally {
            db.endTransaction();
            // Because of this, an empty list still opens, commits and closes the database.
            closeDBAndCursor();
        }

    }

    /**
     * 菜品插入到库房
     *
     * @param lists
     */
    public void insertDataToFoodTable(List<FoodMode> lists) {
        db = help.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values;
            for (FoodMode mode : lists) {
                values = new ContentValues();
                values.put(DataBaseHelper.ID, mode.Groupid);
                values.put(DataBaseHelper.FOOD_ID, mode.foodid);
                values.put(DataBaseHelper.GROUP_NAME, mode.Groupname);
                values.put(DataBaseHelper.FOOD_NAME, mode.foodname);
                values.put(DataBaseHelper.FOOD_PRICE, mode.foodprice);
                // All four price-scheme columns start with the same base price.
                values.put(DataBaseHelper.FOOD_PRICE1, mode.foodprice);
                values.put(DataBaseHelper.FOOD_PRICE2, mode.foodprice);
                values.put(DataBaseHelper.FOOD_PRICE3, mode.foodprice);
                // Member price always starts at "0", whatever the bean holds.
                values.put(DataBaseHelper.FOOD_MEMBER_PRICE, "0");
                values.put(DataBaseHelper.SET_MEAL_PRICE, mode.foodsetmealprice);
                values.put(DataBaseHelper.FOOD_UNITTOOL, mode.unittool);
                values.put(DataBaseHelper.FOOD_UNITTOOL1, mode.unittool1);
                values.put(DataBaseHelper.FOOD_UNITTOOL2, mode.unittool2);
                values.put(DataBaseHelper.FOOD_UNITTOOL3, mode.unittool3);
                values.put(DataBaseHelper.FOOD_BIG_PIC, mode.foodbigpic);
                values.put(DataBaseHelper.FOOD_PIC, mode.foodpic);
                values.put(DataBaseHelper.IS_FOOD_SET_MEAL, mode.foodsetmeal);
                values.put(DataBaseHelper.FOOD_DOTYPE, mode.fooddotype);
                values.put(DataBaseHelper.FOOD_STATE, mode.foodstate);
                db.insert(DataBaseHelper.FOOD_TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.ex(e);
        } finally {
            db.endTransaction();
            closeDBAndCursor();
        }
    }

    /**
     * 关闭
     */
    public void closeDBAndCursor() {
        // The null checks let this run when no cursor was set or no database was opened.
        if (cursor != null)
            cursor.close();
        if (db != null)
            db.close();
    }

}
