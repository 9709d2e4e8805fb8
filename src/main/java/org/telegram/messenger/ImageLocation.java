/*
 * getForUserOrChat always returns null, whatever the user and type; ProfileActivity's image view
 * shows its letter drawable instead.
 */
package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/**
 * Where a user's photo is. Photos come from the messaging server, which this app does not hold,
 * so users carry none and there is no location.
 */
public class ImageLocation {

    public static ImageLocation getForUserOrChat(TLRPC.User user, int type) {
        return null;
    }
}
