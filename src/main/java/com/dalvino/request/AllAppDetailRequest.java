package com.dalvino.request;

import base.utils.JsonUtils;

import com.dalvino.bean.AllAppDetailbean;
import com.dangbei.www.okhttp.parser.BaseParser;

/**
 * Reads a tab page's data (apps, video, education), from the network or from the kept copy.
 */
public class AllAppDetailRequest extends BaseParser {

    /**
     * @param fromCache the text is the kept copy rather than the server's answer
     */
    public AllAppDetailRequest(boolean fromCache) {
    }

    @Override
    public AllAppDetailbean parse(String response) {
        return JsonUtils.fromJson(response, AllAppDetailbean.class);
    }
}
