package com.dalvino.parser;

import base.utils.JsonUtils;

import com.dalvino.bean.JingPingHomeMainBean;
import com.dangbei.www.okhttp.parser.BaseParser;

/**
 * Reads the featured tab's data, from the network or from the kept copy.
 */
public class HomeDataParser extends BaseParser {

    /**
     * @param fromCache the text is the kept copy rather than the server's answer
     */
    public HomeDataParser(boolean fromCache) {
    }

    @Override
    public JingPingHomeMainBean parse(String response) {
        return JsonUtils.fromJson(response, JingPingHomeMainBean.class);
    }
}
