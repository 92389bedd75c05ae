/*
 * Response model for home-page order counts. Data holds four int counters, one per order state,
 * each with a plain getter and setter.
 */
package com.ralderio.seller.json;

import com.ralderio.seller.entity.ResponseData;

public class HomeOrderNumSC extends ResponseData {

    private Data Data;

    public Data getData() {
        return Data;
    }

    public void setData(Data data) {
        Data = data;
    }

    /**
     * Non-static inner class, so creating it in code needs an outer HomeOrderNumSC instance.
     */
    public class Data {
        private int PendingPayCount;//待付款
        private int PendingDeliveryCount;//待发货
        private int PendingReceivingCount;//待收货
        /**
         * Every counter is a primitive int, so a counter that was never set reads 0 rather than
         * null.
         */
        private int RefundDeliveryCount;//退款/退货

        /**
         * Getters return the stored values unchanged; no totals or derived counts are computed
         * here.
         */
        public int getPendingPayCount() {
            return PendingPayCount;
        }

        public void setPendingPayCount(int pendingPayCount) {
            PendingPayCount = pendingPayCount;
        }

        public int getPendingDeliveryCount() {
            return PendingDeliveryCount;
        }

        public void setPendingDeliveryCount(int pendingDeliveryCount) {
            PendingDeliveryCount = pendingDeliveryCount;
        }

        public int getPendingReceivingCount() {
            return PendingReceivingCount;
        }

        public void setPendingReceivingCount(int pendingReceivingCount) {
            PendingReceivingCount = pendingReceivingCount;
        }

        public int getRefundDeliveryCount() {
            return RefundDeliveryCount;
        }

        public void setRefundDeliveryCount(int refundDeliveryCount) {
            RefundDeliveryCount = refundDeliveryCount;
        }
    }
}
