package com.dalvino.bean;

/**
 * The app behind a film ranking's "more": its package, detail address, and how to open it at
 * the ranking (action, package and "key:value" extras).
 */
public class NewHotFilmMoreAppBean {

    private String baoming;
    private String view;
    private IntentParams intentParams;

    public String getBaoming() {
        return baoming;
    }

    public String getView() {
        return view;
    }

    public IntentParams getIntentParams() {
        return intentParams;
    }

    public static class IntentParams {

        private String action;
        private String packagename;
        private String[] keyvalues;

        public String getAction() {
            return action;
        }

        public String getPackagename() {
            return packagename;
        }

        public String[] getKeyvalues() {
            return keyvalues;
        }
    }
}
