package com.dalvino.bean;

import java.util.List;

/**
 * A topic: its name, its apps, and the address of the topic that its last card opens.
 */
public class ChoiceTopicDetailBean {

    public String title;
    public String more;
    public List<ChoiceTopicDetail> list;

    /**
     * An app of a topic. A paid one ("isfree" "0") comes first; a free new single ("newsingle"
     * "1") follows the paid ones, the other free ones fill up from the end.
     */
    public static class ChoiceTopicDetail {
        public String appid;
        public String apptitle;
        public String appico;
        public String packname;
        public String view;
        public String isfree;
        public String newsingle;
    }
}
