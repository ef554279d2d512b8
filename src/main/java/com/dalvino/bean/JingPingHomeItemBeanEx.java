package com.dalvino.bean;

/**
 * An item of the editor's and topic tiles of the tab pages.
 */
public class JingPingHomeItemBeanEx extends JingPingHomeItemBean {
}
