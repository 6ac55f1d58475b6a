/*
 * Lists the components that can receive media-button broadcasts and shows them in a vertical list
 * with a back button. loadPlayers fills playerApps before initViews hands it to PlayerAdapter, so
 * the order in onCreate matters: if the two calls were swapped, the adapter would get null.
 */
package com.melnerix.ilockscreen.controller.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.LayoutResources;
import unnamed.PlayerAdapter;
import unnamed.PlayerApp;
import unnamed.ViewIds;

public class SelectPlayerActivity extends AppCompatActivity {

    public ImageView backButton;
    public RecyclerView playerList;
    public PlayerAdapter playerAdapter;
    public ArrayList playerApps;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_choose_music_player);
        loadPlayers();
        initViews();
    }

    /**
     * Queries the package manager for broadcast receivers of ACTION_MEDIA_BUTTON and keeps each
     * match as a PlayerApp of package name and class name. A match normally carries activityInfo;
     * serviceInfo is the fallback, and entries with neither are skipped.
     */
    public final void loadPlayers() {
        playerApps = new ArrayList<>();
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        PackageManager pm = getPackageManager();
        List<ResolveInfo> receivers = pm.queryBroadcastReceivers(intent, 0);
        for (ResolveInfo resolveInfo : receivers) {
            final ActivityInfo activityInfo = resolveInfo.activityInfo;
            if (activityInfo != null) {
                playerApps.add(new PlayerApp(activityInfo.packageName, activityInfo.name));
            } else {
                final ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                if (serviceInfo != null) {
                    playerApps.add(new PlayerApp(serviceInfo.packageName, serviceInfo.name));
                }
            }
        }
    }

    public final void initViews() {
        backButton = findViewById(ViewIds.bt_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        playerList = findViewById(ViewIds.music_player_list);
        // A LinearLayoutManager given no orientation lays its items out vertically.
        playerList.setLayoutManager(new LinearLayoutManager(this));
        playerAdapter = new PlayerAdapter(this, playerApps);
        playerList.setAdapter(playerAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
