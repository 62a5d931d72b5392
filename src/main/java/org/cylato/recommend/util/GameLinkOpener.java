/*
 * Opens a game from one string: a string that parses to a URI with a scheme is viewed as it is,
 * and anything else is treated as a package name and sent to its store details page.
 */
package org.cylato.recommend.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a game: a link as it is, a bare package name on its store page.
 */
public final class GameLinkOpener {
    public static final GameLinkOpener INSTANCE = new GameLinkOpener();

    private GameLinkOpener() {
    }

    public void open(Activity activity, String linkOrPackage) {
        Uri uri = Uri.parse(linkOrPackage);
        if (uri.getScheme() == null) {
            uri = Uri.parse("market://details?id=" + linkOrPackage);
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
