/*
 * Holds one purchasable item whose public fields Gson fills and writes by reflection, and maps its
 * Chinese type label to an int constant. updatePayStatus reads the "goodsInfo" JSON through
 * p_2.c().i and parses it into a list. It then sets isPayed on each entry whose authId equals this
 * item's authId, and passes the re-serialized list back to p_2.c().p under the same key.
 */
package com.raldator.zh.bafenyipaylib.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import i.c.a.a.p_2;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsBean implements Serializable {

    /**
     * 消耗型、非消耗型、订阅型
     */
    public String type;
    public String code;
    public String id;
    public String name;
    public String price;
    //原价
    public String originalPrice;
    public String authId;
    public Long deadLine;
    //是否购买
    public boolean isPayed;


    public boolean isPayed() {
        return isPayed;
    }

    public void setPayed(boolean payed) {
        this.isPayed = payed;
    }

    public Long getDeadLine() {
        return deadLine;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getAuthId() {
        return authId;
    }

    //消耗性商品
    public final static int consumable = 1;
    //非消耗型，永久解锁某功能
    public final static int non_consumable = 2;
    //订阅商品。在规定时期内享有某功能，过了时间后，需要再次支付才能享有该功能。
    public final static int subscribe = 3;

    /**
     * Gives 1, 2 or 3 for the three labels and 0 for any other label; a null type throws
     * NullPointerException, because a String switch dereferences its value.
     */
    public int getGoodType() {
        switch (type) {
            case "消耗型":
                return consumable;
            case "非消耗型":
                return non_consumable;
            case "订阅型":
                return subscribe;
            default:
                return 0;
        }
    }


    public String getGoodCode() {
        return code;
    }

    public String getGoodId() {
        return id;
    }

    public String getGoodName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    /**
     * 更新购买状态
     */
    public void updatePayStatus() {
        Gson gson = new Gson();
        // Gson returns null for null JSON input, so the loop below would then throw.
        ArrayList<GoodsBean> goods = gson.fromJson(p_2.c().i("goodsInfo"), new TypeToken<ArrayList<GoodsBean>>() {
        }.getType());
        for (GoodsBean g : goods) {
            // The match is by authId, not id or code, so every entry sharing it is marked; an
            // entry with a null authId throws here.
            if (g.getAuthId().equals(getAuthId())) {
                g.setPayed(true);
            }
        }
        // Entries that did not match are written back unchanged, and this instance's own isPayed
        // field is left as it was.
        p_2.c().p("goodsInfo", gson.toJson(goods));
    }


}
