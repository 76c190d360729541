/*
 * Quick-settings tile that starts out inactive and, when tapped, opens the demo-mode settings
 * screen through Actions, which reports failures as notifications.
 */
package com.solnono.demomodetile;

import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

public class DemoModeTileService extends TileService {

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        getQsTile().setState(Tile.STATE_INACTIVE);
        getQsTile().updateTile();
    }

    @Override
    public void onClick() {
        super.onClick();
        Actions.openDemoMode(DemoModeTileService.this);
    }
}
