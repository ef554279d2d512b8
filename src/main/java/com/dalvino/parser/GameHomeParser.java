package com.dalvino.parser;

import base.utils.JsonUtils;

import com.dalvino.bean.NewYouXiFlagmentBean;
import com.dangbei.www.okhttp.parser.BaseParser;

/**
 * Reads the games tab's data, from the network or from the kept copy.
 */
public class GameHomeParser extends BaseParser {

    /**
     * @param fromCache the text is the kept copy rather than the server's answer
     */
    public GameHomeParser(boolean fromCache) {
    }

    @Override
    public NewYouXiFlagmentBean parse(String response) {
        return JsonUtils.fromJson(response, NewYouXiFlagmentBean.class);
    }
}
