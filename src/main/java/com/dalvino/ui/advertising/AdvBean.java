package com.dalvino.ui.advertising;

import com.dalvino.base.router.RouterInfo;

/**
 * An ad: its image, shown for tims seconds as an overlay (boxtype "1") or in a dialog that leads
 * to jumpConfig (boxtype "2").
 */
public class AdvBean {

    public String id;
    public String img;
    public String boxtype;
    public String tims;
    public RouterInfo jumpConfig;
}
