package com.dalvino.parser;

import base.utils.JsonUtils;

import com.dalvino.bean.NewHotFilmDataBean;
import com.dangbei.www.okhttp.parser.BaseParser;

/**
 * Reads the film rankings' JSON.
 */
public class JsonParser extends BaseParser {

    @Override
    public NewHotFilmDataBean parse(String response) {
        return JsonUtils.fromJson(response, NewHotFilmDataBean.class);
    }
}
