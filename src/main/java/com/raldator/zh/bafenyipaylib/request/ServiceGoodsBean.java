/*
 * Response holder that pairs a goods list with a lastUpdateTime string; each getter returns its
 * public field directly.
 */
package com.raldator.zh.bafenyipaylib.request;

import java.util.ArrayList;

public class ServiceGoodsBean {
    public String lastUpdateTime;

    public ArrayList<GoodsBean> getGoods() {
        return goods;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public ArrayList<GoodsBean> goods;
}
