/*
 * Turns the game-list response body into GameCenterModel objects for the adapter.
 */
package org.cylato.recommend.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.cylato.recommend.model.GameCenterModel;
import org.zeus.AbstractParser;

/**
 * Reads the game-list server's answer, {"data":[{"link":..., "game":{"package":..., "name":...,
 * "image":..., "desc":...}}, ...]}. An answer without data is an empty list.
 */
public class GameListParser extends AbstractParser<List<GameCenterModel>> {
    @Override
    public List<GameCenterModel> parse(String body) throws JSONException {
        List<GameCenterModel> games = new ArrayList<>();
        // optJSONArray gives null for a missing or non-array data field, which the loop condition
        // turns into an empty list.
        JSONArray data = new JSONObject(body).optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            // getJSONObject throws when an item lacks game, failing the whole parse, whereas
            // optString fills missing text fields with empty strings.
            JSONObject game = item.getJSONObject("game");
            games.add(new GameCenterModel(item.optString("link"), new GameCenterModel.Game(
                    game.optString("package"), game.optString("name"),
                    game.optString("image"), game.optString("desc"))));
        }
        return games;
    }
}
