package com.dalvino.parser;

import base.utils.JsonUtils;

import com.dalvino.bean.MenuDataBean;
import com.dangbei.www.okhttp.parser.BaseParser;

/**
 * Reads the menu's JSON.
 */
public class MenuDataParser extends BaseParser {

    @Override
    public MenuDataBean parse(String response) {
        return JsonUtils.fromJson(response, MenuDataBean.class);
    }
}
