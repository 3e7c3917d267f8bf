package com.zallalor.valbenex;

import a0.AppLabelHelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zallalor.valbenex.ui.MainActivity;
import com.zallalor.valbenex.ui.PlaybackActivity;
import com.zallalor.valbenex.ui.SettingsActivity;

import d.FloatWindowController;
import d.MainApplication;

import e.AppContext;

import git.my.camera.core.CameraAction;

import java.util.ArrayList;
import java.util.LinkedList;

import z.Logger;

public class MainReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, final Intent intent) {
        String action = intent.getAction();
        Logger.log("action: " + action);
        if ("com.zallalor.valbenex.action.HOME".equals(action)) {
            AppLabelHelper.startActivity(context, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        if ("com.zallalor.valbenex.action.ENTER".equals(action)) {
            Intent launchIntent = AppLabelHelper.getLaunchIntent(context, context.getPackageName());
            if (launchIntent != null) {
                context.startActivity(launchIntent);
            }
            return;
        }
        if ("com.zallalor.valbenex.action.EXIT".equals(action)) {
            ArrayList<Activity> activityStack = MainApplication.activityStack;
            if (!activityStack.isEmpty()) {
                LinkedList<Activity> activities = new LinkedList<>(activityStack);
                while (!activities.isEmpty()) {
                    activities.removeLast().finish();
                }
            }
            return;
        }
        if ("com.zallalor.valbenex.action.BACK".equals(action)) {
            MainApplication.finishTop();
            return;
        }
        if ("com.zallalor.valbenex.action.HOST".equals(action)) {
            LinkedList<Activity> activities;
            if (!MainApplication.containsActivity(MainActivity.class)) {
                activities = new LinkedList<>(MainApplication.activityStack);
                while (!activities.isEmpty()) {
                    Activity activity = activities.removeLast();
                    if (activity.getClass().equals(MainActivity.class)) {
                        break;
                    }
                    activity.finish();
                }
                activities.clear();
            }
            return;
        }
        if ("com.zallalor.valbenex.action.HIDE_FLOAT_WINDOW".equals(action)) {
            FloatWindowController.setState(context, 0);
            return;
        }
        if ("com.zallalor.valbenex.action.SHOW_FLOAT_WINDOW".equals(action)) {
            FloatWindowController.setState(context, 1);
            return;
        }
        if ("com.zallalor.valbenex.action.ADD_FLOAT_WINDOW".equals(action)) {
            FloatWindowController.setState(context, 2);
            return;
        }
        if ("com.zallalor.valbenex.action.ENTER_MAIN".equals(action)) {
            if (!MainApplication.containsActivity(MainActivity.class)) {
                FloatWindowController.launch(context, new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        if ("com.zallalor.valbenex.action.EXIT_MAIN".equals(action)) {
            if (MainApplication.isTopActivity(MainActivity.class)) {
                MainApplication.finishTop();
            }
            return;
        }
        if ("com.zallalor.valbenex.action.ENTER_SETTINGS".equals(action)) {
            if (!MainApplication.containsActivity(SettingsActivity.class)) {
                FloatWindowController.launch(context, new Intent(context, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        if ("com.zallalor.valbenex.action.EXIT_SETTINGS".equals(action)) {
            if (MainApplication.isTopActivity(SettingsActivity.class)) {
                MainApplication.finishTop();
            }
            return;
        }
        if ("com.zallalor.valbenex.action.ENTER_PLAYBACK".equals(action)) {
            if (!MainApplication.containsActivity(PlaybackActivity.class)) {
                FloatWindowController.launch(context, new Intent(context, PlaybackActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return;
        }
        if ("com.zallalor.valbenex.action.EXIT_PLAYBACK".equals(action)) {
            if (MainApplication.isTopActivity(PlaybackActivity.class)) {
                MainApplication.finishTop();
            }
            return;
        }
        if ("com.zallalor.valbenex.action.CAMERA_EVENT_ACTION".equals(action)) {
            if (intent.hasExtra("event_action")) {
                String val = intent.getStringExtra("event_action");
                if (!TextUtils.isEmpty(val)) {
                    CameraAction cameraAction = CameraAction.get(val);
                    if (cameraAction != null) {
                        AppContext.runtime.camera.dispatch(cameraAction);
                    }
                }
            } else if (intent.hasExtra("event_action_value")) {
                int value = intent.getIntExtra("event_action_value", 0);
                if (value != 0) {
                    CameraAction cameraAction = CameraAction.get(value);
                    if (cameraAction != null) {
                        AppContext.runtime.camera.dispatch(cameraAction);
                    }
                }
            }
        }
    }
}
