/*
 * String constants for the server base addresses and the service paths requested by the seller
 * app, plus a random GUID. The service names are relative strings that carry no host.
 */
package com.ralderio.seller.constant;

import java.util.UUID;

/**
 * 这个类用来存放请求地址
 */
public class RequestURL {

    /**
     * 服务器IP地址
     */
    public static final String SERVER_IP = "https://api.seller.example/";
    /**
     * Built from SERVER_IP with the handler name appended.
     */
    public static final String SERVER_URI = SERVER_IP + "RequestAjax.ashx";
    /**
     * A separate host with an explicit port, not derived from SERVER_IP.
     */
    public static final String SERVER_PUSH = "https://push.seller.example:18123";
    /**
     * A complete address written out in full rather than built from SERVER_IP, and it uses plain
     * http.
     */
    public static final String SERVER_UPDATE_URI = "http://api.seller.example/app_upgrade.js";

    /**
     * 首页接口
     */
    //地区信息获取接口
    public static final String GET_AREA = "AppPhoneSellerPcaService/GetAllPCA";

    /**
     * 用户相关接口
     */

    //用户获取登录验证码
    public static final String USER_LOGIN_CODE = "AndoridSellerLoginService/GetLoginValidateCode";
    //用户登录
    public static final String USER_LOGIN = "AndoridSellerLoginService/Login";
    //用户个人资料查询
    public static final String USER_DATA = "AndroidSellerUserInfoManageService/UserInfoShow";
    //用户个人资料编辑
    public static final String USER_DATA_EDIT = "AndroidSellerUserInfoManageService/UserInfoEdit";
    //修改登录密码
    public static final String MODIFY_PASSWORD = "AndroidSellerChangePasswordService/ChangePassword";
    //提交反馈信息
    public static final String FEEDBACK = "AndroidSellerFeedBackService/PubFeedBack";
    //请求发送验证码接口
    public static final String USER_FIND_PSW_SMS_CODE = "AndoridSellerFindPasswordService/GetSmsValidateCode";
    //提交手机号和验证码进行验证接口
    public static final String USER_FIND_PSW_CODE_VERIFY = "AndoridSellerFindPasswordService/FindPasswordVerify";
    //提交新密码和to接口
    public static final String USER_FIND_PSW_RESET_PSW = "AndoridSellerFindPasswordService/SetNewPassword";

    //随机生成的GUID
    public static String GUID = UUID.randomUUID().toString();

    /**
     * 店铺信息接口
     */
    //店铺信息展示接口
    public static final String USER_SHOP_DATA = "AndroidSellerShopManageService/ShopInfoShow";
    //店铺信息编辑接口
    public static final String USER_SHOP_DATA_EDIT = "AndroidSellerShopManageService/ShopInfoEdit";

    /**
     * 商品管理相关接口
     */

    //在售商品查询
    public static final String GOODS_MANAGE_ON_SALE_GOODS = "AndoridSellerProductQueryService/GetOnSellProductList";
    //即将下架商品查询
    public static final String GOODS_MANAGE_WILL_SOLD_OUT = "AndoridSellerProductQueryService/GetOnWillWaitSellProductList";

    /**
     * 商品上架
     * 批量上架商品
     */
    //待上架的商品列表
    public static final String GOODS_WAIT_SOLD_UP_LIST = "AndoridSellerProductQueryService/GetOnWaitSellProductList";
    //批量上架商品
    public static final String GOODS_SOLD_UP_BATCH = "AndoridSellerProductService/SelectProductItemUpshelf";

    /**
     * 商品下架
     * 批量下架
     */
    //批量下架商品
    public static final String GOODS_SOLD_OUT_BATCH = "AndoridSellerProductService/SelectProductSkuSold";

    /**
     * 商品删除
     * 批量删除商品
     */
    //批量删除商品
    public static final String GOODS_DELETE_BATCH = "AndoridSellerProductService/DeleteSelectProductSku";

    /**
     * 商品延期
     * 批量延期
     */
    //批量延期商品
    public static final String GOODS_DELAY_BATCH = "AndoridSellerProductService/ProductExtensionOfTime";
}
