package org.cylato.recommend.stat;

/**
 * The logs the recommend module's events go under.
 */
public class StatConstants {
    /** Log id of the game center screen's events (AppEnv.logEvent). */
    public static final int LOG_ID = 67;
    /** Logger name of the promotion events (StatsLogger.logEvent). */
    public static final String LOGGER = "recommend";
}
