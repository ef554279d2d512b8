/*
 * Turns a JSON response into a TopicCommentsResp through JsonUtils; parse, the BaseParser entry
 * point, only delegates to parseComments.
 */
package com.dalvino.leanbackmodule.mixDetail.bean;

import base.utils.JsonUtils;

import com.dangbei.www.okhttp.parser.BaseParser;

public class TopicCommentsParser extends BaseParser {

    @Override
    public Object parse(String response) {
        return parseComments(response);
    }

    public TopicCommentsResp parseComments(String res) {
        return JsonUtils.fromJson(res, TopicCommentsResp.class);
    }
}
