/*
 * Groups the integer codes used for user flags, orders, payments, supply, messages and platforms
 * as nested enums. Each enum stores the code given to its constructor and returns it through
 * getValue or getData. These codes often differ from ordinal(); for example, OrderStage.SUBMIT has
 * ordinal 1 but code 5. Convert with the getter rather than with ordinal() or values()[i].
 */
package com.ralderio.seller.constant;

/**
 * Enums nested in an interface are implicitly public and static, so they are used as
 * Enumerations.OrderStage and so on.
 */
public interface Enumerations {

    /**
     * 认证相关
     */
    enum UserAuthState{

        //手机认证:0000 0001 0000 0000
        PHONE_AUTH(0x100),

        //邮箱认证:0000 0010 0000 0000
        EMAIL_AUTH(0x200),

        //银行认证:0000 0100 0000 0000
        BANK_AUTH(0x400),

        //身份证认证:0000 1000 0000 0000
        ID_AUTH(0x800),

        //店铺对外关闭:0100 0000 0000 0000
        SHOP_CLOSED(0x4000),

        //支付宝认证:1000 0000 0000 0000
        ALIPAY_AUTH(0x8000),

        //VIP认证:  0000 0000 0000 1000 0000 0000 0000 0000
        R_VIP(0x80000),

        //首次发布直接上架:0000 0001 0000 0000 0000 0000 0000 0000
        DIRECT_SUPPLY(0x1000000),

        //库存供货:0000 0010 0000 0000 0000 0000 0000 0000
        STOCK(0x2000000);

        /**
         * Each UserAuthState value is a single distinct bit, so several states can be OR-ed into
         * one int and each one tested with a bitwise AND. For example, 0x100 | 0x800 = 0x900 holds
         * both PHONE_AUTH and ID_AUTH.
         */
        private int value;
        private UserAuthState(int authValue){
            this.value = authValue;
        }
        public int getValue(){
            return this.value;
        }
    }

    /**
     * UNKNOW has code 0, so a zero value maps to it rather than to MAN or WOMAN.
     */
    enum Sex{
        UNKNOW(0),
        MAN(1),
        WOMAN(2);
        private int type;
        private Sex(int code){this.type = code;}
        public int getData(){ return this.type; }
    }

    /**
     * Codes rise from province (1) through city (2) to county (3).
     */
    enum Area{
        PROVINCE(1),CITY(2),COUNTY(3);
        private int type;
        private Area(int code){this.type = code;}
        public int getData(){ return this.type; }
    }

    /**
     * 商品分类：1:小品类，5:大品类
     */
    enum GoodsCategory{
        /**
         * The codes are 1 and 5, not consecutive, so a code of 2, 3 or 4 matches neither constant.
         */
        SMALL(1),LARGE(5);
        private int type;
        private GoodsCategory(int code){this.type = code;}
        public int getData(){ return this.type; }
    }

    /**
     * 发布商品有效期时间
     */
    enum GoodsExpiredTime{
        /**
         * Each code equals its number of days: 10, 20 or 30.
         */
        TEN(10),TWENTY(20),THIRTY(30);
        private int type;
        private GoodsExpiredTime(int code){this.type = code;}
        public int getData(){ return this.type; }
    }

    enum SupplyExpiredTime{
        /**
         * Unlike GoodsExpiredTime, these codes are indexes 1, 2 and 3, not days. THIRTY sends 1,
         * not 30.
         */
        THIRTY(1),SIXTY(2),NINETY(3);
        private int type;
        private SupplyExpiredTime(int code){this.type = code;}
        public int getData(){ return this.type; }
    }

    //订单阶段
    enum OrderStage{
        //草稿,未提交
        DRAFT(0),
        //已提交
        SUBMIT(5),
        //交易进行中(支付成功)
        PAY_SUCCESS(30),
        //已发货
        HAS_SEND(50),
        //已收货
        HAS_RECEIVE(60),
        //已评论
        HAS_EVALUATE(70),
        //交易圆满
        HAS_OK(80);

        /**
         * The stage codes step from 0 to 80 in the declared order, so a higher code is a later
         * stage.
         */
        private int type;
        private OrderStage(int code){this.type=code;}
        public int getData(){return this.type;}
    }

    //订单状态
    enum OrderStatus{
        //正常
        NORMAL(0),
        //锁定
        LOCKED(1),
        //回收
        RECYCLE(2),
        //关闭/取消
        CANCEL(3),
        //删除
        DELETE(4),
        //正常结束，如成功的交易，已发货的交易，已签收已评价的交易等
        END(5),
        //已签收
        HAS_RECEIPT(6),

        //退款提交
        REFUND_SUBMIT(10),
        //退款操作中
        REFUND_DOING(11),
        //退款成功
        REFUND_SUCCESS(12);

        /**
         * Codes 10 to 12 form a separate refund range above the ordinary states 0 to 6.
         */
        private int type;
        private OrderStatus(int code){this.type = code;}
        public int getData(){return this.type;}
    }

    //订单业务状态
    enum OrdBizState{
        //待付款
        WAIT_BUYER_PAY(100),
        //待发货
        WAIT_SELLER_SEND(200),
        //待收货
        WAIT_BUYER_RECEIVE(300),
        //待评论
        WAIT_BUYER_COMMENT(400),
        //待卖家评论
        WAIT_SELLER_COMMENT(500),
        //交易成功
        SUCCESS(600),
        //申请退货退款
        REFUND_COMMODITY(700),
        //退货退款中
        REFUND_DOING(710),
        //需要退货
        REFUND_COMMODITY_DOING(720),

        //已退款
        REFUND_SUCCESS(730),
        //交易关闭
        CLOSE(800);

        /**
         * Codes are hundreds per stage, and the refund sub-states 710 to 730 fall between
         * REFUND_COMMODITY (700) and CLOSE (800).
         */
        private int type;

        private OrdBizState(int code){this.type =code;}
        public int getData(){return this.type;}
    }

    //交易类型
    enum TransporID {
        //自定义快递
        EXPRESS(10),
        //第三方物流
        LOGISTICS(20),
        //自提
        SELF(30);

        private int type;
        private TransporID(int code){this.type=code;}
        public int getData(){return this.type;}
    }

    //买家支付方式
    enum PayWay {
        UNDEFINED(0),
        CFCA(1),
        ARRIVE_PAY(8),
        /**
         * 2 << 20 = 2,097,152 (0x200000) and 2 << 21 = 4,194,304 (0x400000); these bits do not
         * overlap CFCA (1) or ARRIVE_PAY (8).
         */
        ALIPAY(2 << 20),
        ALLINPAY(2 << 21);

        private int type;
        private PayWay(int code){this.type=code;}
        public int getData(){return this.type;}
    }

    /**
     * SUPPLY is 0 and BUY is 1, matching their ordinals.
     */
    enum SupplyBuyMessageType{
        SUPPLY(0),BUY(1);
        private int type;
        private SupplyBuyMessageType(int code){this.type = code;}
        public int getData(){ return this.type; }
    }

    enum SupplyStatus{
        /**
         * Codes 0 to 4 follow declaration order.
         */
        WAIT_AUDIT(0),HAS_AUDIT(1),AUDIT_FAIL(2),SOLD_OUT(3),DELETE(4);
        private int type;
        private SupplyStatus(int code){this.type = code;}
        public int getData(){ return this.type; }
    }

    enum AskPrice_OfferPrice{
        /**
         * ASK_PRICE is 0 and OFFER_PRICE is 1.
         */
        ASK_PRICE(0),OFFER_PRICE(1);
        private int type;
        private AskPrice_OfferPrice(int code){this.type = code;}
        public int getData(){return this.type;}
    }

    /**
     * MESSAGE_SEND_FAIL uses -1, so code order is not declaration order; compare getData() values,
     * not ordinals.
     */
    enum MessageStatus{
        //消息发送中
        MESSAGE_SEND_ING(0),
        //消息发送失败
        MESSAGE_SEND_FAIL(-1),
        //送达
        MESSAGE_SEND(100),
        //回执
        MESSAGE_RECEIVED(102);
        private int type;
        private MessageStatus(int code){this.type=code;}
        public int getData(){return this.type;}
    }

    /**
     * SYSTEM is declared before SYSTEM_BROADCAST but has code 2 against 1, so ordinal and code
     * differ for both.
     */
    enum MessageMode{
        //特定单用户
        ONE(0),
        //系统消息
        SYSTEM(2),
        //系统广播消息
        SYSTEM_BROADCAST(1);
        private int type;
        private MessageMode(int code){this.type=code;}
        public int getData(){return this.type;}
    }

    /**
     * The codes are sparse (2, 5, 10, 11, 12, 14), so unlisted numbers match no constant.
     */
    enum MessageSystemType{
        //买家已付款，请尽快发货
        MESSAGE_REMIND_SEND(2),

        //买家已申请退款
        MESSAGE_REFUND(5),

        //买家对售卖求购的回复
        MESSAGE_ASK_PRICE_REPLY(10),
        //卖家对售卖求购的回复
        MESSAGE_OFFER_PRICE_REPLY(11),
        //买家向卖家询价
        MESSAGE_ASK_PRICE(12),
        //卖家临时离开
        MESSAGE_SUPPLY_LEAVE(14);

        private int type;
        private MessageSystemType(int code){this.type=code;}
        public int getData(){return this.type;}
    }


    //平台类型
    enum PlatformType{
        /**
         * The buyer app has code 10 and the seller app code 3, so the order of codes does not
         * follow declaration order.
         */
        RALDERIO_BUYER(10),

        //卖家APP
        RALDERIO_SELLER(3);
        private int type;
        private PlatformType(int code){this.type = code;}
        public int getData(){ return this.type; }
    }
}
