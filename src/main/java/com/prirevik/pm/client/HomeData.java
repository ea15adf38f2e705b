package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.BuyScreenInfo;

/**
 * The player's home: its location is a store screen (OpenHomeTask opens it with createScreenFor).
 */
class HomeData {
    BuyScreenInfo homeLocation;

    BuyScreenInfo getHomeLocation() {
        return homeLocation;
    }
}
