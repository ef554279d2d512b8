package com.dalvino.parser;

import base.utils.JsonUtils;

import com.dalvino.bean.SearchFilmBean;
import com.dangbei.www.okhttp.parser.BaseParser;

/**
 * Reads a page of found films.
 */
public class SearchFilmParser extends BaseParser {

    @Override
    public SearchFilmBean parse(String response) {
        return JsonUtils.fromJson(response, SearchFilmBean.class);
    }
}
