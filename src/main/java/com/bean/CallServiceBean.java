/*
 * Builds a serializable record of a table request from a JSON object and exposes each field
 * through plain getters and setters. The constructor is the only code that reads JSON. Each field
 * is filled only when its key is present and not JSON null, so absent keys leave the Strings null
 * and isHandle false. Numeric codes become message text or a flag as they are read, and both
 * timestamps are stored only after passing through MainApplication.TimeStamp2Date.
 */
package com.bean;

import com.MainApplication;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CallServiceBean implements Serializable {
    private String id;
    private String userId;
    private String merchantsId;
    private String tableid;
    private String tableName;
    private String handleType;
    private String createDate;
    private String modifyTime;
    private String quanpinyin;
    private String floorname;
    /**
     * A primitive, so it stays false unless the JSON key "type1" holds 1.
     */
    private boolean isHandle;

    public String getQuanpinyin() {
        return quanpinyin;
    }

    public void setQuanpinyin(String quanpinyin) {
        this.quanpinyin = quanpinyin;
    }

    /**
     * getFloor and setFloor read and write floorname, which the constructor fills from the JSON
     * key "floorname".
     */
    public String getFloor() {
        return floorname;
    }

    public void setFloor(String floorname) {
        this.floorname = floorname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMerchantsId() {
        return merchantsId;
    }

    public void setMerchantsId(String merchantsId) {
        this.merchantsId = merchantsId;
    }

    public String getTableid() {
        return tableid;
    }

    public void setTableid(String tableid) {
        this.tableid = tableid;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isHandle() {
        return isHandle;
    }

    public void setHandle(boolean isHandle) {
        this.isHandle = isHandle;
    }

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * jsonObject must be non-null. The keys read are id, uid, mid, tableid, tablename, type2,
     * quanpinyin, createdate, modifytime, type1 and floorname. A JSONException propagates when a
     * present value cannot be read as the requested type, e.g. type2 given as non-numeric text.
     */
    public CallServiceBean(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("id"))
            id = jsonObject.getString("id");
        if (!jsonObject.isNull("uid"))
            userId = jsonObject.getString("uid");
        if (!jsonObject.isNull("mid"))
            merchantsId = jsonObject.getString("mid");
        if (!jsonObject.isNull("tableid"))
            tableid = jsonObject.getString("tableid");
        if (!jsonObject.isNull("tablename"))
            tableName = jsonObject.getString("tablename");


        // Codes 1 to 4 each select one fixed message. Any other code, or a missing key, leaves
        // handleType null. For example, type2 = 4 gives the fourth message, and type2 = 5 gives
        // null.
        if (!jsonObject.isNull("type2")) {
            int type = jsonObject.getInt("type2");
            switch (type) {
                case 1:
                    handleType = "客人需要加水，请用心服务";
                    break;
                case 2:
                    handleType = "客人需要纸巾，请用心服务";
                    break;
                case 3:
                    handleType = "客人需要叫服务员，请用心服务";
                    break;
                case 4:
                    handleType = "客人需要买单，请用心服务";
                    break;
            }
        }
        boolean has = jsonObject.has("quanpinyin");
        // quanpinyin is stored only when the key exists and its value is not JSON null.
        if (!jsonObject.isNull("quanpinyin") & has)
            quanpinyin = jsonObject.getString("quanpinyin");
        // The raw createdate and modifytime strings are not kept; only the value returned by
        // MainApplication.TimeStamp2Date is stored.
        if (!jsonObject.isNull("createdate"))
            createDate = MainApplication.TimeStamp2Date(jsonObject.getString("createdate"));
        if (!jsonObject.isNull("modifytime"))
            modifyTime = MainApplication.TimeStamp2Date(jsonObject.getString("modifytime"));
        if (!jsonObject.isNull("type1")) {
            // A value of 1 sets true and 0 sets false. Any other integer leaves isHandle
            // unchanged, which for a new object is false.
            if (jsonObject.getInt("type1") == 1) {
                isHandle = true;
            } else if (jsonObject.getInt("type1") == 0) {
                isHandle = false;
            }
        }
        if (!jsonObject.isNull("floorname"))
            floorname = jsonObject.getString("floorname");
    }
}
