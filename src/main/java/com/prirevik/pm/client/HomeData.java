package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.BuyScreenInfo;

/**
 * The store's home: its top category as the server sent it (OpenHomeTask opens it with createScreenFor).
 */
class HomeData {
    BuyScreenInfo homeLocation;

    BuyScreenInfo getHomeLocation() {
        return homeLocation;
    }
}
