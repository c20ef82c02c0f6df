/*
 * A response entity whose result holds a station id, an inventory type, a remaining count and a
 * list of rice dish entries.
 */
package com.melvono.cook.network.entity;

import java.io.Serializable;
import java.util.List;

public class RiceResponse extends BaseResponseEntity {
    private static final long serialVersionUID = -1209383413778056994L;

    public RiceRusult result;

    public class RiceRusult implements Serializable {
        private static final long serialVersionUID = 2810874622880421736L;

        public int freightStationId;
        public int inventoryType;
        public int cookSurplusInventory;
        public List<DishListEntity2> riceList;
    }
}
