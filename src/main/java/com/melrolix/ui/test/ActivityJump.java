/*
 * Listens for broadcasts and acts only on the NEW_VIEW_BROAD action, ignoring every other action.
 * It reads a ClassInfo and a BranchInfo from serializable extras and passes both to the callback
 * registered through setaddView, then passes it the class state.
 */
package com.melrolix.ui.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belveza.util.Const;

public class ActivityJump extends BroadcastReceiver {
    /**
     * Static, so every receiver instance shares one callback, and each setaddView call replaces
     * the previous one.
     */
    private static addViewInterface addInterface;
    private String TAG = "ActivityJump";
    @Override
    public void onReceive(Context context, Intent intent) {
        String actiong = intent.getAction();
        if(Const.NEW_VIEW_BROAD.equals(actiong)){

            ClassInfo classInfo =  (ClassInfo)intent.getSerializableExtra(Const.CLASS_INFO);
            BranchInfo branchInfo = (BranchInfo)intent.getSerializableExtra(Const.BRANCH_INFO);
            // setaddView must have been called before such a broadcast arrives; with no callback
            // registered, this call throws NullPointerException.
            addInterface.addNewView(classInfo,branchInfo);
            Log.d(TAG,classInfo.getState()+"");
            addInterface.setGroupAcitivityButton(classInfo.getState());
        }
    }


    public static void setaddView(addViewInterface maddInterface){
        addInterface = maddInterface;
    }
}
