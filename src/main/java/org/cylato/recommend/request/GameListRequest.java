/*
 * Builds the game-list request URL from a base address plus pkg and lang query parameters.
 */
package org.cylato.recommend.request;

import android.net.Uri;

import org.zeus.AbstractRequest;

/**
 * Asks the game-list server for the games to show in a package's game center, in a language.
 */
public class GameListRequest extends AbstractRequest {
    public static final String GAME_LIST_URL = "http://gamecenter-api.acme.example/v1/games";
    /** Java system property that points the request at another game-list server. */
    public static final String URL_PROPERTY = "gamecenter.url";

    private final String pkg;
    private final String language;

    public GameListRequest(String pkg, String language) {
        this.pkg = pkg;
        this.language = language;
    }

    @Override
    public String getRequestUrl() {
        // The system property, when set, replaces the base address; a null pkg or language becomes
        // an empty value, so both keys are always present. Example: pkg "a.b" and language "en"
        // append pkg=a.b&lang=en, encoded by Uri.Builder.
        return Uri.parse(System.getProperty(URL_PROPERTY, GAME_LIST_URL)).buildUpon()
                .appendQueryParameter("pkg", pkg != null ? pkg : "")
                .appendQueryParameter("lang", language != null ? language : "")
                .build().toString();
    }
}
