package com.welsarex.miu.service;

import android.content.Intent;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import unnamed.TaskDispatcher;

/**
 * The Quick Settings tile: it shows whether the floating ball is on, and a tap starts or stops
 * it. On a locked screen the start waits for the unlock.
 */
public class FloatingBallTileService extends TileService {

    @Override
    public void onStartListening() {
        super.onStartListening();
        updateTile();
    }

    public void updateTile() {
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        tile.setState(FloatingBallService.isBall && FloatingBallService.instance != null ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        tile.updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        if (FloatingBallService.isBall && FloatingBallService.instance != null) {
            Intent stopIntent = new Intent(this, FloatingBallService.class);
            stopIntent.setAction("ACTION_STOP");
            startService(stopIntent);
            FloatingBallService.isBall = false;
        } else if (isLocked()) {
            unlockAndRun(new TaskDispatcher(this, 5));
        } else {
            FloatingBallService.launchFromTile(this);
        }
        updateTile();
    }
}
