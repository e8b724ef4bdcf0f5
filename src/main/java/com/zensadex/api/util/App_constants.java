/*
 * Holds the endpoint addresses and fixed ids used across the app as static fields. The fields not
 * marked final can be reassigned at runtime, and every later reader sees the new value.
 */
package com.zensadex.api.util;

public class App_constants {

    /**
     * Ends in a query parameter name, so callers append the score address to it.
     */
    public static final String URL_SCORE = "http://m.newspaper.example/score/?scoreurl=";
    public static final String URL_SCORECARD = "http://synd.cricbuzz.com/d3ccanhera1d/scores-multi.json";
    public static String URL_STOCK = "http://www.newspaper.example/stocks_api.php";

    // static site ids
    public static int HOME_ID = 2;
    /**
     * This holds the same id as BREAKINGNEWS_id, once as a number and once as text. Change both
     * together.
     */
    public static int BREAKINGNEWS_ID = 77;
    public static String BREAKINGNEWS_id = "77";

    /**
     * URL_LIVEBLOG and URL_SETTINGS hold the same value.
     */
    public static String URL_LIVEBLOG = "http://api.newspaper.example/app/1.0/dhand";
    public static String URL_ELECTION = "http://api.newspaper.example/1.0/dhand";
    public static String URL_SETTINGS = "http://api.newspaper.example/app/1.0/dhand";
    public static String URL_ALLSECTIONS = "http://api.newspaper.example/app/1.0/sections/dhand";
    public static String URL_BREAKINGNEWS = "http://api.newspaper.example/app/1.0/news/dhand";
    /**
     * Unlike the other api addresses this one ends with a slash, so a path segment can be appended
     * directly.
     */
    public static String URL_ARTICLES = "http://api.newspaper.example/app/1.0/articles/dhand/";

}
