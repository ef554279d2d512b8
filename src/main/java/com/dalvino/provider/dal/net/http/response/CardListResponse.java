package com.dalvino.provider.dal.net.http.response;

/**
 * The server's list of cards; a VIP card lists films.
 */
public class CardListResponse {

    public static class VipDateBean {

        /** A film: its picture and title. */
        public static class FilmList {
            public String ysimg;
            public String ystitle;
        }
    }
}
