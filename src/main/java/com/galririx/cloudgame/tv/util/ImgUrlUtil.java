/*
 * Builds image addresses for a file id by filling one base template per image kind: logo, card,
 * cover, background, game banner and large. The id is passed as both format arguments, so a
 * template may place it twice.
 */
package com.galririx.cloudgame.tv.util;

import com.galririx.cloudgamesdk.http.HttpClient;

public class ImgUrlUtil {

    public static String getLogo(String fileId) {
        // String.format ignores unused arguments, so a template with one specifier also works. A
        // null id is written as the text "null".
        return String.format(HttpClient.URL_BASE_FILE_LOGO, fileId, fileId);
    }

    public static String getCard(String fileId) {
        return String.format(HttpClient.URL_BASE_FILE_CARD, fileId, fileId);
    }

    public static String getCover(String fileId) {
        return String.format(HttpClient.URL_BASE_FILE_COVER, fileId, fileId);
    }

    public static String getBg(String fileId) {
        return String.format(HttpClient.URL_BASE_FILE_BACKGROUND, fileId, fileId);
    }

    public static String getBanner(String fileId) {
        return String.format(HttpClient.URL_BASE_FILE_BANNER_GAME, fileId, fileId);
    }

    public static String getLarge(String fileId) {
        return String.format(HttpClient.URL_BASE_FILE_LARGE, fileId, fileId);
    }
}
