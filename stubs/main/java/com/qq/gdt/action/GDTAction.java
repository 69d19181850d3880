// Stands in for the Tencent GDT (广点通) user-action SDK: nothing is sent; each call is recorded in ACTIONS for a run to read.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {

    /**
     * "init <userActionSetId>" for init, "<actionType> <params json>" for each logAction, in call order.
     */
    public static final List<String> ACTIONS = new CopyOnWriteArrayList<>();

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        ACTIONS.add("init " + userActionSetId);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        ACTIONS.add(actionType + " " + actionParam);
    }
}
