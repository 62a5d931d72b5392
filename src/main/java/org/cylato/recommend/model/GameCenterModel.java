/*
 * Immutable pair of a game's link and its Game details, built by GameListParser and read by
 * GameCenterAdapter.
 */
package org.cylato.recommend.model;

/**
 * One game of the game list: the link that opens it and the game itself.
 */
public class GameCenterModel {
    private final String link;
    private final Game game;

    public GameCenterModel(String link, Game game) {
        this.link = link;
        this.game = game;
    }

    public String getLink() {
        return link;
    }

    public Game getGame() {
        return game;
    }

    /**
     * Immutable details of one game; GameListParser fills any field missing from the answer with
     * an empty string, never null.
     */
    public static class Game {
        // "package" in the server's answer.
        private final String packageName;
        private final String name;
        private final String image;
        private final String desc;

        public Game(String packageName, String name, String image, String desc) {
            this.packageName = packageName;
            this.name = name;
            this.image = image;
            this.desc = desc;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getDesc() {
            return desc;
        }
    }
}
