package com.dalvino.parser;

import base.utils.JsonUtils;

import com.dalvino.bean.SearchHotkeywrodBean;
import com.dangbei.www.okhttp.parser.BaseParser;

/**
 * Reads the hot keywords, from the network or from the kept copy.
 */
public class SearchHotKeywordParser extends BaseParser {

    @Override
    public SearchHotkeywrodBean parse(String response) {
        return JsonUtils.fromJson(response, SearchHotkeywrodBean.class);
    }
}
