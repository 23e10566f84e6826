/*
 * Queries the activities that answer a MAIN intent in the LAUNCHER category and shows their labels
 * in a plain ListView built in code. A tap starts the tapped app's package through
 * MyUtils.startApp and closes this screen.
 */
package mymediaplayer.deluxplayer.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import mymediaplayer.deluxplayer.util.MyUtils;

/**
 * Lists the apps that can be launched, by name; a tap starts the app.
 */
public class ChooseAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        final List<ResolveInfo> apps = pm.queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
        // names is filled in the order of apps, so a list position indexes both the label and its
        // ResolveInfo.
        List<CharSequence> names = new ArrayList<>();
        for (ResolveInfo app : apps) {
            names.add(app.loadLabel(pm));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            MyUtils.startApp(this, apps.get(position).activityInfo.packageName);
            finish();
        });
        setContentView(list);
    }
}
